/*
 * Robolectric test of KGHttpClient. One request to the test server must fill the response text,
 * and one to a port with no listener must throw IllegalStateException naming that port.
 */
package com.zaltatro.common.network;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaltatro.common.network.ackutils.StringResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.apache.http.HttpEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class KGHttpClientTest {

    private static RequestPackage get(final String url) {
        return new RequestPackage() {
            public String getUrl() {
                return url;
            }

            public String getRequestType() {
                return "GET";
            }

            public HttpEntity getPostRequestEntity() {
                return null;
            }
        };
    }

    @Test
    public void requestFillsTheResponseOrFailsAsIllegalState() throws Exception {
        new AppHost().launch().click("negativeBtn", 0);
        KGHttpClient client = KGHttpClient.newInstance();
        StringResponsePackage response = new StringResponsePackage();
        client.request(get(AppHost.SERVER.baseUrl() + "/v1/config/watch"), response);
        assertTrue(response.getJsonString(), response.getJsonString().contains("popup_tip"));

        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves that
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // The same response object is reused. The test checks only the exception, not what the
            // response holds afterwards.
            client.request(get("http://127.0.0.1:" + closedPort + "/v1/config/watch"), response);
            fail("no server, no answer");
        } catch (IllegalStateException expected) {
            // The failure passes only if its message contains the port number.
            assertTrue(expected.getMessage(), expected.getMessage().contains(String.valueOf(closedPort)));
        }
    }
}
