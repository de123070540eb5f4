/*
 * Adds the login transaction id, login type and token type to the base builder. Inherited setters
 * return BaseEventModelBuilder, so chain these three before them.
 */
package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

/**
 * Analytics event data: LoginAttemptBuilder.
 */
public class LoginAttemptBuilder extends BaseEventModelBuilder {
    private String loginTransactionUuid;
    private String loginType;
    private String tokenType;

    public LoginAttemptBuilder withLoginTransactionUuid(String loginTransactionUuid) {
        this.loginTransactionUuid = loginTransactionUuid;
        return this;
    }

    public LoginAttemptBuilder withLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginAttemptBuilder withTokenType(String tokenType) {
        this.tokenType = tokenType;
        return this;
    }
}
