package unnamed;

import java.util.ArrayList;

public class StringIndexTable {
    public static ArrayList<String> names = new ArrayList<String>(20);

    /**
     * Returns the index assigned to the key, adding the key to the look up table if absent,
     * offset by {@code keyBase * 20}.
     */
    public static int getKeyIndex(String key, int keyBase) {
        // The class lock makes lookup and append atomic, so a key gets only one index.
        synchronized (StringIndexTable.class) {
            int i = names.indexOf(key);
            if (i == -1) {
                i = names.size();
                names.add(key);
            }
            // For example, keyBase 2 with index 2 gives 42; indices of 20 or more overlap the next
            // base.
            return keyBase * 20 + i;
        }
    }
}
