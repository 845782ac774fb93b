package com.garrobex.mobile.sdk.player.http.model;

/**
 * The remote config: user agent, video service, tracking kind, telemetry and VPAID document.
 */
public final class SdkConfig {
    public final String userAgent;
    public final Services services;
    public final Tracking tracking;
    public final Telemetry telemetry;
    public final Vpaid vpaid;

    public SdkConfig(String userAgent, Services services, Tracking tracking, Telemetry telemetry, Vpaid vpaid) {
        this.userAgent = userAgent;
        this.services = services;
        this.tracking = tracking;
        this.telemetry = telemetry;
        this.vpaid = vpaid;
    }

    public static final class Telemetry {
        /** JSON text; it serves as the telemetry session id. */
        public final String context;
        public final String url;

        public Telemetry(String context, String url) {
            this.context = context;
            this.url = url;
        }
    }

    public static final class Services {
        public final Video video;

        public Services(Video video) {
            this.video = video;
        }

        public static final class Video {
            /** JSON text sent back as the request's context. */
            public final String context;
            public final String url;

            public Video(String context, String url) {
                this.context = context;
                this.url = url;
            }
        }
    }

    public abstract static class Tracking {
        /** Tracking pixels sent by the SDK itself. */
        public static final class Native extends Tracking {
        }

        /** Tracking done by a script that the SDK runs. */
        public static final class JavaScript extends Tracking {
            public final String source;
            public final Telemetry telemetry;

            public JavaScript(String source, Telemetry telemetry) {
                this.source = source;
                this.telemetry = telemetry;
            }
        }
    }

    public static final class Vpaid {
        public final String document;

        public Vpaid(String document) {
            this.document = document;
        }
    }
}
