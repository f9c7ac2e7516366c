/*
 * Carries one analytics event (category, action, label) with optional user, session, referrer,
 * source and timing data, and turns it into a Google Analytics event parameter map in buildParams.
 * Callers either construct it directly or fill it through AnalyticsHitBuilder, whose string
 * setters ignore null. buildParams then reads the fields through the getters. The custom dimension
 * index each field lands on depends on the static ConsumerVariant.defaultRole, so the same hit
 * yields different maps for consumer and supplier builds.
 */
package garritor.goodbox.analytics2;

import java.util.Map;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.Logger;

public class AnalyticsHit {
    String category;
    String action;
    String label;

    String sessionId;
    String referrer;
    String source;

    String userId;

    long startTime;
    long duration;

    private AnalyticsHit() {
    }

    public AnalyticsHit(String category, String action, String label){
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Private, so the start time can only be set through AnalyticsHitBuilder.withStartTime.
     */
    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAction() {
        return action;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLabel() {
        return label;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Builds the hit map from the fields and the arguments. Dimensions and metrics may be null,
     * and a sessionControl of Integer.MIN_VALUE means no event value is set.
     */
    public Map<String, String> buildParams(String sourceType, String gaTrackingId, String gaEventAction, String measurementType, Map<Integer, String> dimensions, Map<Integer, Float> metrics, int sessionControl, boolean nonInteraction){
        com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder(this.getCategory(), this.getAction());
        builder.setLabel(this.getLabel());

        // The consumer role fills dimensions 1-6, 8 and 10-12, and the supplier role fills 1, 2,
        // 3, 5 and 7; any other role sets no role dimensions. Dimension 3 for consumers and
        // dimension 2 for suppliers hold the time the map is built, in milliseconds.
        if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
            builder.setCustomDimension(1, sourceType);
            builder.setCustomDimension(2, gaTrackingId);
            builder.setCustomDimension(3, String.valueOf(System.currentTimeMillis()));
            builder.setCustomDimension(4, gaEventAction);
            builder.setCustomDimension(5, measurementType);
            // User id and source are left out when blank after trimming, while session id and
            // referrer are only checked for null.
            if (this.getUserId() != null && !this.getUserId().trim().isEmpty()) builder.setCustomDimension(6, this.getUserId());
            if (this.getSessionId() != null) builder.setCustomDimension(11, this.getSessionId());
            if (this.getReferrer() != null) builder.setCustomDimension(12, this.getReferrer());
            builder.setCustomDimension(8, String.valueOf(AppConfig2.getVersionCode()));
            if (this.getSource() != null && !this.getSource().trim().isEmpty()) builder.setCustomDimension(10, this.getSource());
        }
        else if (AppVariant.UserRole.supplier.equals(ConsumerVariant.defaultRole)){
            builder.setCustomDimension(1, sourceType);
            builder.setCustomDimension(2,  String.valueOf(System.currentTimeMillis()));
            builder.setCustomDimension(3, gaEventAction);
            builder.setCustomDimension(5, String.valueOf(AppConfig2.getVersionCode()));
            if (this.getSource() != null && !this.getSource().trim().isEmpty()) builder.setCustomDimension(7, this.getSource());
        }

        // Start time is divided by 1000, so 4500 gives custom metric 1 = 4. Zero, the default, or
        // a negative value skips each metric, and duration is narrowed to int.
        if (this.getStartTime() > 0) builder.setCustomMetric(1, this.getStartTime()/1000);
        if (this.getDuration() > 0) builder.setCustomMetric(2, (int)this.getDuration());

        // Caller dimensions are applied after the role defaults, so they are set last. Each key is
        // tried on its own, so a failing entry is logged and the rest still go through.
        if (dimensions != null){
            for (int key : dimensions.keySet()) {
                try {
                    builder.setCustomDimension(key, dimensions.get(key));
                } catch (Exception e){
                    Logger.logError("GEL", "Invalid Dimension");
                }
            }
        }

        // A null metric value throws on floatValue and is caught here like any other failure.
        if (metrics != null){
            for (int key : metrics.keySet()) {
                try {
                    builder.setCustomMetric(key, metrics.get(key).floatValue());
                } catch (Exception e){
                    Logger.logError("GEL", "Invalid Dimension");
                }
            }
        }

        if (sessionControl != Integer.MIN_VALUE) {
            builder.setValue(sessionControl);
        }

        builder.setNonInteraction(nonInteraction);

        Map<String, String> hit = builder.build();
        return hit;
    }

    /**
     * Fluent wrapper around one AnalyticsHit; every with-method changes that hit, and build
     * returns the same instance rather than a copy.
     */
    public static class AnalyticsHitBuilder{
        AnalyticsHit hit = null;

        public AnalyticsHitBuilder(String category, String action, String label){
            hit = new AnalyticsHit(category, action, label);
        }

        /**
         * Wraps an existing hit, so changes made through the builder are visible to everything
         * holding it.
         */
        public AnalyticsHitBuilder(AnalyticsHit hit) {
            this.hit = hit;
        }

        public AnalyticsHitBuilder withStartTime(long startTime){
            hit.setStartTime(startTime);
            return this;
        }

        public AnalyticsHitBuilder withDuration(long duration){
            hit.setDuration(duration);
            return this;
        }
        
        public AnalyticsHitBuilder withUserId(String userId){
            // A null argument keeps whatever value the hit already had.
            if (userId != null) hit.setUserId(userId);
            return this;
        }
        
        public AnalyticsHitBuilder withSource(String source){
            if (source != null) hit.setSource(source);
            return this;
        }

        public AnalyticsHitBuilder withSessionId(String sessionId){
            if (sessionId != null) hit.setSessionId(sessionId);
            return this;
        }

        public AnalyticsHitBuilder withReferrer(String referrer){
            if (referrer != null) hit.setReferrer(referrer);
            return this;
        }
        
        public AnalyticsHit build(){
            return hit;
        }
    }


}
