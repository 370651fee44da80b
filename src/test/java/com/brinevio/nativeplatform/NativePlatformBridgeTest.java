/*
 * Checks the JSON that NativePlatformBridge sends to Unity's NativePlatformModule object for pay,
 * consume and custom events. Each static send is read back from the log and parsed by only, which
 * first insists that exactly one message arrived.
 */
package com.brinevio.nativeplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinevio.UnityMessages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativePlatformBridgeTest {

    /**
     * Fails if the method got no message or more than one, so a doubled send shows up here.
     */
    private static JSONObject only(String method) throws Exception {
        assertEquals(1, UnityMessages.to("NativePlatformModule", method).size());
        return new JSONObject(UnityMessages.to("NativePlatformModule", method).get(0));
    }

    @Test
    public void payResultBlanksNullsAndNestsExtras() throws Exception {
        JSONObject extras = new JSONObject().put("channel", "mumu");
        // Null goes in for three of the string fields, to show that each comes out as "" in the
        // JSON rather than as null.
        NativePlatformBridge.sendPayResult(false, "biz-1", null, null, "E42", null, extras);
        JSONObject o = only("OnPayResult");
        assertFalse(o.getBoolean("success"));
        assertEquals("biz-1", o.getString("bizOrderId"));
        assertEquals("", o.getString("nativeOrderId"));
        assertEquals("", o.getString("purchaseToken"));
        assertEquals("E42", o.getString("errorCode"));
        assertEquals("", o.getString("errorMessage"));
        // extras arrives as a nested JSON object, not as a string.
        assertEquals("mumu", o.getJSONObject("extras").getString("channel"));
    }

    @Test
    public void consumeResultAndCustomEventSendTheirJson() throws Exception {
        // A null purchase token also comes out as an empty string.
        NativePlatformBridge.sendConsumeResult(null, true);
        JSONObject consume = only("OnConsumeResult");
        assertEquals("", consume.getString("purchaseToken"));
        assertTrue(consume.getBoolean("success"));

        NativePlatformBridge.sendCustomEvent("share", "{\"to\":\"wechat\"}");
        JSONObject custom = only("OnCustomEvent");
        assertEquals("share", custom.getString("name"));
        // The payload stays a string for Unity to parse.
        assertEquals("{\"to\":\"wechat\"}", custom.getString("payload"));
    }
}
