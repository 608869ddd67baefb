/*
 * Runs VideoEditActivity.initGlideLoaders when its message queue goes idle. Returning true keeps
 * the handler registered, and false removes it.
 */
package com.dordeno.vivacut.editor;

// Lambda: IdleQueueHandler - Idle queue handler
class IdleQueueHandler implements android.os.MessageQueue.IdleHandler {

    public static final IdleQueueHandler INSTANCE = new IdleQueueHandler();

    @Override
    public boolean queueIdle() {
        return VideoEditActivity.initGlideLoaders();
    }
}
