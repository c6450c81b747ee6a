package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager: holds no translations, so it gives back the default text.
 */
public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }
}
