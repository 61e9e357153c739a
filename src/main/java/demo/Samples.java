package demo;

/**
 * Streams the player is given.
 */
public class Samples {

    /**
     * A stream: its name, address and content type (2 is HLS).
     */
    public static class Sample {
        public final String name;
        public final String contentId;
        public final String provider;
        public final String uri;
        public final int type;

        public Sample(String name, String uri, int type) {
            this.name = name;
            this.contentId = name;
            this.provider = "";
            this.uri = uri;
            this.type = type;
        }
    }
}
