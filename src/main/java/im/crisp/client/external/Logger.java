package im.crisp.client.external;

public final class Logger {

    public enum Level {
        DEBUG, INFO, WARN, ERROR;

        /**
         * This is true when this level, as the current one, lets messages of the given level through.
         */
        public boolean isAtLeast(Level level) {
            return level.compareTo(this) >= 0;
        }
    }
}
