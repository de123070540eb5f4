/*
 * Builds requests from the static mLoginInfo and checks their URLs, methods, arguments and JSON
 * bodies, including the rule that unregister cannot be built without a registration resource URL.
 * Two further checks cover the group-chat participant list and the mapping between the app's
 * whiteboard shape names and shape types.
 */
package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRtcHttpBuilderTest {

    @Test
    public void requestsGoUnderTheUserOrTheirResourceUrlAndKeepTheirArgs() throws Exception {
        // A fresh login info replaces the static one, so fields set by earlier tests cannot affect
        // the builder.
        WebRtcImpl.mLoginInfo = new WebRtcLoginInfo();
        WebRtcImpl.mLoginInfo.fqdn = "http://127.0.0.1:8080";
        WebRtcImpl.mLoginInfo.tuid = "u1";

        // No registration resource yet: unregister cannot be built.
        assertTrue(WebRtcHttpBuilder.get(WebRtcHttpRequestType.UnRegister, "true").isBuildError);

        // Once this URL is set, the same unregister request builds, uses DELETE and keeps its
        // "true" argument at index 0.
        WebRtcImpl.mLoginInfo.reg_resourceUrl = "http://127.0.0.1:8080/register/v1/u1/sessions/s9";
        WebRtcUrlInfo unregister = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UnRegister, "true");
        assertFalse(unregister.isBuildError);
        assertEquals(WebRtcHttpCommon.HttpRequestMethod.DELETE, unregister.reqMethod);
        assertEquals("true", unregister.getArg(0));

        WebRtcUrlInfo chat = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatMsgSend, "m1", "tel:+15550100", "hi", "false", "sip:me");
        assertEquals("http://127.0.0.1:8080/chat/v1/u1/messages", chat.url);
        assertEquals("hi", new JSONObject(chat.content).getString("text"));
    }

    @Test
    public void groupChatWithNoOtherParticipantListsOnlyTheUser() throws Exception {
        // With an empty participant list, the body still has one participant, the user.
        String content = WebRtcHttpCommon.getStartGroupChat("c1:x", "tel:+15550100", new ArrayList<>(), "s", false, "Me");
        assertEquals(1, new JSONObject(content).getJSONObject("groupChatSessionInformation").getJSONArray("participant").length());
    }

    @Test
    public void shapeNamesFromTheAppMapToShapeTypes() {
        // The lookup works in both directions, and an unknown name maps to NoneEndOfItem. The
        // ordinal check fails if the enum's order changes.
        assertEquals(WhiteboardCommon.WbShapeType.ShapeSingleArrow, WhiteboardCommon.WbShapeType.get("SingleArrowLine"));
        assertEquals("TextArea", WhiteboardCommon.WbShapeType.get(WhiteboardCommon.WbShapeType.ShapeTextArea));
        assertEquals(WhiteboardCommon.WbShapeType.NoneEndOfItem, WhiteboardCommon.WbShapeType.get("unknown"));
        assertEquals(14, WhiteboardCommon.WbShapeType.ShapeTextArea.ordinal());
    }
}
