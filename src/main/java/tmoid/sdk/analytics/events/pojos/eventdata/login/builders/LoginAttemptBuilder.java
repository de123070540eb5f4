package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

/**
 * Analytics event data: LoginAttemptBuilder.
 */
public class LoginAttemptBuilder extends BaseEventModelBuilder {
    @Override
    public LoginAttemptBuilder withLoginTransactionUuid(String loginTransactionUuid) {
        super.withLoginTransactionUuid(loginTransactionUuid);
        return this;
    }

    @Override
    public LoginAttemptBuilder withLoginType(String loginType) {
        super.withLoginType(loginType);
        return this;
    }

    @Override
    public LoginAttemptBuilder withTokenType(String tokenType) {
        super.withTokenType(tokenType);
        return this;
    }
}
