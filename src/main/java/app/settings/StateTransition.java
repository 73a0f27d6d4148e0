/*
 * Two-step history of a toggle, used to spot when it turns on. update shifts current into
 * previous, and shouldApply reports a move into enable once the connection counter reaches count.
 */
package app.settings;

public class StateTransition {
    public enum ToggleState {
        unknow,
        enable,
        disable;
    }

    public ToggleState previous;
    public ToggleState current;
    public boolean bothUnknown;

    public StateTransition(ToggleState ps, ToggleState cs) {
        previous = ps;
        current = cs;
    }

    /**
     * bothUnknown is taken before the shift, from the two states about to become history.
     */
    public void update(ToggleState s) {
        updateBothUnknown(current, previous);
        previous = current;
        current = s;
    }

    public void updateBothUnknown(ToggleState c, ToggleState p) {
        bothUnknown = c == ToggleState.unknow && p == ToggleState.unknow;
    }

    public boolean shouldApply(int count) {
        boolean ret = false;
        if (ConnectionLiveData.getCounter() >= count) {
            // Example: the sequence unknown, unknown, enable gives false; the sequence enable,
            // unknown, enable gives true.
            ret = current == ToggleState.enable && previous == ToggleState.disable
                    ||
                    current == ToggleState.enable && previous == ToggleState.unknow && !bothUnknown;
        }
        // This runs on every call while current is enable, whatever the counter or the result.
        if (current.equals(ToggleState.enable)) {
            ConnectionLiveData.onStateEnabled();
        }
        return ret;
    }
}
