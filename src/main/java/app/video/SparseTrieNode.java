/*
 * Builds a trie keyed by integer codepoints, with each node's children held in a SparseArray.
 */
package app.video;

import android.util.SparseArray;

public final class SparseTrieNode {
    public final SparseArray children;
    public SparseValue value;

    public SparseTrieNode(int i) {
        this.children = new SparseArray(i);
    }

    /**
     * Walks codepoints i through i2 inclusive, creating missing children with capacity 1, and
     * stores the value on the node reached at i2; for example, insert(v, 0, 2) builds a three-node
     * path below this node.
     */
    public final void insert(SparseValue sparseValue, int i, int i2) {
        int key = sparseValue.getCodepointAt(i);
        SparseArray sparseArray = this.children;
        SparseTrieNode sparseTrieNode = sparseArray == null ? null : (SparseTrieNode) sparseArray.get(key);
        if (sparseTrieNode == null) {
            sparseTrieNode = new SparseTrieNode(1);
            sparseArray.put(sparseValue.getCodepointAt(i), sparseTrieNode);
        }
        if (i2 > i) {
            sparseTrieNode.insert(sparseValue, i + 1, i2);
        } else {
            sparseTrieNode.value = sparseValue;
        }
    }
}
