// Stand-in for the SMS verification SDK's EventHandler (cn.smssdk), written from the app's calls,
// not the vendor's code.
package cn.smssdk;

/**
 * Receives the results of {@link SMSSDK} requests; called off the main thread.
 */
public class EventHandler {

    /**
     * @param event  {@link SMSSDK#EVENT_GET_VERIFICATION_CODE} or {@link SMSSDK#EVENT_SUBMIT_VERIFICATION_CODE}
     * @param result {@link SMSSDK#RESULT_COMPLETE} on success, {@link SMSSDK#RESULT_ERROR} otherwise
     * @param data   the phone number on success, a Throwable on error
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
