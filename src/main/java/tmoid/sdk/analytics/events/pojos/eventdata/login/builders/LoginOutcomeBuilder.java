package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

/**
 * Analytics event data: LoginOutcomeBuilder.
 */
public class LoginOutcomeBuilder extends BaseEventModelBuilder {
    @Override
    public LoginOutcomeBuilder withLoginTransactionUuid(String loginTransactionUuid) {
        super.withLoginTransactionUuid(loginTransactionUuid);
        return this;
    }

    @Override
    public LoginOutcomeBuilder withLoginType(String loginType) {
        super.withLoginType(loginType);
        return this;
    }

    @Override
    public LoginOutcomeBuilder withTokenType(String tokenType) {
        super.withTokenType(tokenType);
        return this;
    }

    @Override
    public LoginOutcomeBuilder withLoginSucceeded(boolean loginSucceeded) {
        super.withLoginSucceeded(loginSucceeded);
        return this;
    }

    @Override
    public LoginOutcomeBuilder withLoginFailReason(String loginFailReason) {
        super.withLoginFailReason(loginFailReason);
        return this;
    }

    @Override
    public LoginOutcomeBuilder withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }
}
