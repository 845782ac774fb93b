package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A small public-suffix list as a trie of labels read right to left ("co.uk": root, "uk", "co"),
 * used to find the name in front of a host's suffix for the card initials.
 */
public class PublicSuffixList {
    static final String[] RULES = {"com", "org", "net", "edu", "gov", "info", "io", "tv", "us", "uk", "co.uk",
            "org.uk", "de", "fr", "jp", "co.jp", "au", "com.au", "tw", "com.tw", "cn", "com.cn", "*.ck"};

    public static class Node {
        public final Map<String, Node> children = new HashMap<>();
        public boolean isSuffix;
        public boolean isWildcard;
    }

    public final Node root = new Node();

    public PublicSuffixList() {
        for (String rule : RULES) {
            String[] labels = rule.split("\\.");
            Node node = root;
            for (int i = labels.length - 1; i >= 0; i--) {
                node = findChild(node, labels[i], true);
            }
            node.isSuffix = true;
        }
    }

    /** The child for label, or for "*" under a wildcard rule; with create, a missing child is added. */
    public Node findChild(Node node, String label, boolean create) {
        Node child = node.children.get(label);
        if (child == null && !create) {
            child = node.children.get("*");
        }
        if (child == null && create) {
            child = new Node();
            child.isWildcard = label.equals("*");
            node.children.put(label, child);
        }
        return child;
    }
}
