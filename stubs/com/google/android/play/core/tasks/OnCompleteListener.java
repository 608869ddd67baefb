// Stand-in for Play Core in-app review (com.google.android.play:core is not served here): only the members the app calls.
// There is no Play Store on this machine, so a review request completes unsuccessfully, as it does on a device without Play services.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
