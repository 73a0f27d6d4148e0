/*
 * Holds a numeric limit together with the device filter and rule set it is paired with.
 */
package app.settings;

public class LimitsState {

    public LimitsState(int limit, DeviceFilter deviceFilter, RuleSet ruleSet){
        this.limit = limit;
        this.deviceFilter = deviceFilter;
        this.ruleSet = ruleSet;
    }

    public int limit;
    public RuleSet ruleSet;
    public DeviceFilter deviceFilter;
}
