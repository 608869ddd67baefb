/*
 * Gives callers one static LAUNCHER, which looks up IGalleryService through ServiceLocator on
 * every call and forwards gallery requests to it. When no service is registered, the request is
 * dropped without any signal.
 */
package com.dordeno.vivacut.router.gallery;

import android.app.Activity;
import android.view.View;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;

public final class GalleryRouter {

    public final static GalleryLauncher LAUNCHER = new GalleryLauncher();

    public static final class GalleryLauncher {

        private GalleryLauncher() {
        }

        /**
         * EditorServiceFacade.releaseProject runs after the forward even when no gallery service
         * is found, so it is called on every launch.
         */
        public void launchGallery(Activity activity, View view, int mode, String from) {
            IGalleryService galleryService = ServiceLocator.get(IGalleryService.class);
            if (galleryService != null) {
                galleryService.launchGallery(activity, view, mode, from);
            }
            EditorServiceFacade.releaseProject();
        }

        public void launchGallery(Activity activity, View view, int mode, String snsType, String snsText, String hashTag, Integer todoType, String todoIds) {
            IGalleryService galleryService = ServiceLocator.get(IGalleryService.class);
            if (galleryService != null) {
                galleryService.launchGallery(activity, view, mode, snsType, snsText, hashTag, todoType, todoIds);
            }
            EditorServiceFacade.releaseProject();
        }

        /**
         * Unlike the two launch methods, this one does not call releaseProject.
         */
        public void setGalleryTodoContent(String todoContent) {
            IGalleryService galleryService = ServiceLocator.get(IGalleryService.class);
            if (galleryService != null) {
                galleryService.setGalleryTodoContent(todoContent);
            }
        }
    }
}
