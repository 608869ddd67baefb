// Stand-in for Play Core in-app review (com.google.android.play:core is not served here): only the members the app calls.
// There is no Play Store on this machine, so a review request completes unsuccessfully, as it does on a device without Play services.
package com.google.android.play.core.tasks;

/** An already finished task: successful with its result, or failed. */
public class Task<ResultT> {
    private final boolean successful;
    private final ResultT result;

    public Task(boolean successful, ResultT result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
