// Stand-in for MobTech SMSSDK's cn.smssdk.EventHandler: receives the outcome of each SMSSDK request.
package cn.smssdk;

public class EventHandler {
    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on success the request's data, on error a Throwable whose message is a JSON object
     *               with "status", "detail" and "description"
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
