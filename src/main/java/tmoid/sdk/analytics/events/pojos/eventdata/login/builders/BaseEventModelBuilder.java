/*
 * Adds SDK and app software details, session details and a timestamp to the base event data
 * through chained setters that each store their argument and return this builder. The
 * client-event-id override keeps the same return type, so it can sit anywhere in a chain. Subclass
 * setters return the subclass, while these return this type, so a chain must call subclass setters
 * before inherited ones.
 */
package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: BaseEventModelBuilder.
 */
public class BaseEventModelBuilder extends BaseEventData {
    /**
     * The SDK's software details, kept separately from the host app's details in the next field.
     */
    private SoftwareInfo sdkSoftwareInfo;
    private SoftwareInfo appSoftwareInfo;
    private SessionInfo sessionInfo;
    private Date timestamp;

    public BaseEventModelBuilder withSdkSoftwareInfo(SoftwareInfo sdkSoftwareInfo) {
        this.sdkSoftwareInfo = sdkSoftwareInfo;
        return this;
    }

    public BaseEventModelBuilder withAppSoftwareInfo(SoftwareInfo appSoftwareInfo) {
        this.appSoftwareInfo = appSoftwareInfo;
        return this;
    }

    public BaseEventModelBuilder withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    /**
     * The Date is stored as given, not copied, so later changes to that object show up here.
     */
    public BaseEventModelBuilder withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public BaseEventModelBuilder withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
