package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: BaseEventModelBuilder.
 */
public class BaseEventModelBuilder extends BaseEventData {
    @Override
    public BaseEventModelBuilder withSdkSoftwareInfo(SoftwareInfo sdkSoftwareInfo) {
        super.withSdkSoftwareInfo(sdkSoftwareInfo);
        return this;
    }

    @Override
    public BaseEventModelBuilder withLoginTransactionUuid(String loginTransactionUuid) {
        super.withLoginTransactionUuid(loginTransactionUuid);
        return this;
    }

    @Override
    public BaseEventModelBuilder withAppSoftwareInfo(SoftwareInfo appSoftwareInfo) {
        super.withAppSoftwareInfo(appSoftwareInfo);
        return this;
    }

    @Override
    public BaseEventModelBuilder withLoginType(String loginType) {
        super.withLoginType(loginType);
        return this;
    }

    @Override
    public BaseEventModelBuilder withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public BaseEventModelBuilder withTokenType(String tokenType) {
        super.withTokenType(tokenType);
        return this;
    }

    @Override
    public BaseEventModelBuilder withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public BaseEventModelBuilder withLoginSucceeded(boolean loginSucceeded) {
        super.withLoginSucceeded(loginSucceeded);
        return this;
    }

    @Override
    public BaseEventModelBuilder withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }

    @Override
    public BaseEventModelBuilder withLoginFailReason(String loginFailReason) {
        super.withLoginFailReason(loginFailReason);
        return this;
    }

    @Override
    public BaseEventModelBuilder withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }
}
