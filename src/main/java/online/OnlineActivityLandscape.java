package online;

/**
 * The online table in landscape; the manifest fixes the orientation.
 */
public class OnlineActivityLandscape extends OnlineActivity {
}
