/*
 * Supplies config, settings and data service; FeedbackCore copies config and service once but asks
 * for settings on every call.
 */
package com.dordeno.moblie.component.feedback;

import com.dordeno.moblie.component.feedback.config.FeedbackConfig;
import com.dordeno.moblie.component.feedback.config.FeedbackSettings;

public interface FeedbackProvider {
    FeedbackConfig getConfig();

    FeedbackSettings getSettings();

    FeedbackService getDataService();
}
