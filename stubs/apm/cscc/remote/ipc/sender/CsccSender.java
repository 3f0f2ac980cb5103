// Stand-in for the IPC sender of the APM uploader (apm.cscc.remote.ipc.sender.CsccSender), which hands
// CSCC records to an uploader process. This one runs in the app's own process: it signs each record with
// SignUtils and posts it through ApiClientHolder.getApiService().postToDomain1 (POST <realtime url>/v2/post).
package apm.cscc.remote.ipc.sender;

import android.os.RemoteException;

import com.zaltatro.apmlib.common.ApiClientHolder;
import com.zaltatro.apmlib.common.AppConfig;
import com.zaltatro.apmlib.common.SignUtils;
import com.zaltatro.apmlib.statistics.cscc.entity.CsccEntity;
import com.zaltatro.apmlib.statistics.cscc.protocol.CsccPostProtocol;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CsccSender {

    /** Ready once AppConfig.init has built the CSCC service. */
    public static boolean isConnected() {
        return ApiClientHolder.getApiService() != null;
    }

    /** Posts asynchronously; a failed post is reported to the entity's callback. Every record is in-process here. */
    public static void send(final CsccEntity entity, boolean onlyInMainProcess) {
        byte[] body = entity.getBody().getBytes(StandardCharsets.UTF_8);
        AppConfig config = AppConfig.getInstance();
        Hashtable<String, Object> params = SignUtils.signParamsWithBody(new Hashtable<String, Object>(),
                config.getClientId(), config.getSecretKey(), System.currentTimeMillis() / 1000, body, false);
        ApiClientHolder.getApiService()
                .postToDomain1(params, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body))
                .enqueue(new Callback<CsccPostProtocol.CsccPostEntity>() {
                    @Override
                    public void onResponse(Call<CsccPostProtocol.CsccPostEntity> call, Response<CsccPostProtocol.CsccPostEntity> response) {
                        if (!response.isSuccessful()) failed(entity, call);
                    }

                    @Override
                    public void onFailure(Call<CsccPostProtocol.CsccPostEntity> call, Throwable t) {
                        failed(entity, call);
                    }
                });
    }

    private static void failed(CsccEntity entity, Call<?> call) {
        if (entity.getCallback() == null) return;
        try {
            entity.getCallback().onFailed(call.request().url().toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
