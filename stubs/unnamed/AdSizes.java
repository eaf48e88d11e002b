// Stand-in for the ads SDK's banner sizes: only the size the app asks for.
package unnamed;

public enum AdSizes {
    BANNER
}
