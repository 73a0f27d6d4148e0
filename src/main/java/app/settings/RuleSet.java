package app.settings;

// The remote limits rules that apply to this device (LimitsLoader puts them into UpdateLiveData)
public class RuleSet {
    public VoiceSearchRule voiceSearchRule;
    public DisabledDecoders disabledDecoders;

    public void setVoiceSearchRule(VoiceSearchRule voiceSearchRule) {
        this.voiceSearchRule = voiceSearchRule;
    }

    public void setDisabledDecoders(DisabledDecoders disabledDecoders) {
        this.disabledDecoders = disabledDecoders;
    }
}
