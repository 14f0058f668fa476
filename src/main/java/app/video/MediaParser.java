/*
 * Turns a shared text into a VideoInfo for a gallery post whose images are paired with video URLs.
 * parseVideo pulls a link out of the text, resolves it, and fetches the page with fixed headers
 * and any cached cookies. It requires a media id from the final or requested URL, then searches
 * the HTML for a JSON payload: first in the argument of a marker call inside a script block, then
 * through two fallback regexes. The string helpers (prefix stripping, URL decoding, balanced-block
 * cutting, lenient parsing) reduce raw text to something JSON.parse accepts. findMediaObject walks
 * the parsed tree for a node with media fields, and buildMediaInfo maps that node into title,
 * author, cover, music and index-aligned image and video lists. The static cookies field is shared
 * by every instance and every call.
 */
package app.video;

import android.webkit.CookieManager;


import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stateless parser apart from the shared cookies field: every helper is static and works only on
 * its arguments and the constant patterns below, so the helpers can be tested on strings and JSON
 * nodes without a network call.
 */
public final class MediaParser extends BaseParser {
    public static final String platformName;
    public static final String siteUrl;
    public static final String itemMarker;
    public static final Pattern scriptJsonPattern;
    public static final Pattern scriptDataPattern;
    public static final Pattern prefixPattern;
    public static final Pattern embeddedDataPattern;
    public static final Pattern fallbackDataPattern;
    public static final Pattern videoUrlPatternA;
    public static final Pattern videoUrlPatternB;
    public static final Pattern directUrlPatternA;
    public static final Pattern directUrlPatternB;
    public static final Pattern directUrlPatternC;
    public static final Pattern idPatternA;
    public static final Pattern idPatternB;
    public static final Pattern idPatternC;
    
    /**
     * Starts blank and is filled at most from the WebView cookie store inside parseVideo, only
     * while it is still blank, then sent on every page fetch. Volatile makes a write from one
     * thread visible to fetches on others; if two threads both find it blank, both look it up and
     * the later write wins.
     */
    public static volatile String cookies = "";

    static {
        // All constants are decoded and compiled once when the class loads; a pattern that fails
        // to compile here throws during class initialisation and leaves the whole class unusable,
        // not just one method.
        platformName = StringDecoder.decode("", "");
        siteUrl = StringDecoder.decode("", "");
        itemMarker = StringDecoder.decode("", "");
        // DOTALL lets the capture span line breaks inside a script body, which the multi-line
        // payloads need; the patterns with only CASE_INSENSITIVE are meant for single-line URL
        // matches.
        scriptJsonPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        scriptDataPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        prefixPattern = Pattern.compile(StringDecoder.decode("", ""));
        embeddedDataPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        fallbackDataPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        videoUrlPatternA = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        videoUrlPatternB = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        directUrlPatternA = Pattern.compile(StringDecoder.decode("", ""));
        directUrlPatternB = Pattern.compile(StringDecoder.decode("", ""));
        directUrlPatternC = Pattern.compile(StringDecoder.decode("", ""));
        idPatternA = Pattern.compile(StringDecoder.decode("", ""));
        idPatternB = Pattern.compile(StringDecoder.decode("", ""));
        idPatternC = Pattern.compile(StringDecoder.decode("", ""));
    }

    /**
     * Removes five fixed substrings and trims, then, unless the text already starts with one of
     * two accepted openers, cuts out the first balanced brace or bracket block. When no such block
     * exists the cleaned text is returned unchanged, so the result is null only for null input.
     */
    public static String normalizeInput(String str) {
        if (str == null) {
            return null;
        }
        String cleaned = str.replace(StringDecoder.decode("", ""), "")
                .replace(StringDecoder.decode("", ""), "")
                .replace(StringDecoder.decode("", ""), "")
                .replace(StringDecoder.decode("", ""), "")
                .replace(StringDecoder.decode("", ""), "")
                .trim();
        
        // An empty string skips extraction and comes back as "", which JSON.parse will reject, so
        // callers treat that case as a parse failure.
        if (!cleaned.isEmpty() && !cleaned.startsWith(StringDecoder.decode("", "")) && !cleaned.startsWith(StringDecoder.decode("", ""))) {
            String balanced = extractBalancedBlock(cleaned);
            if (balanced != null) {
                return balanced;
            }
        }
        return cleaned;
    }

    /**
     * Uses find, not a match anchored at the start, so the first match anywhere in the trimmed
     * text counts and everything up to its end is dropped; text with no match comes back trimmed
     * and otherwise unchanged.
     */
    public static String stripPrefix(String str) {
        if (str == null) {
            return null;
        }
        
        String trimmed = str.trim();
        Matcher matcher = prefixPattern.matcher(trimmed);
        
        if (matcher.find()) {
            return trimmed.substring(matcher.end()).trim();
        }
        return trimmed;
    }

    /**
     * Tries three routes in order: a full tree search of the node; for an array whose second
     * element is a string, parsing that string as embedded JSON; then every element from last to
     * first, parsing strings and searching objects and arrays. Returns null for non-array nodes
     * that the first search missed.
     */
    public static JsonObject findDataNode(Object node) {
        JsonObject result = findMediaObject(node);
        if (result != null) {
            StringDecoder.decode("", "");
            return result;
        } else if (node instanceof JsonArray) {
            JsonArray array = (JsonArray) node;
            StringDecoder.decode("", "");
            List<Object> items = array.items;
            items.size();
            
            // The second element gets a dedicated try because the payload text is expected there;
            // the size check keeps get(1) from throwing on arrays of zero or one element.
            if (items.size() >= 2 && items.get(1) instanceof String) {
                String stripped = (String) items.get(1);
                StringDecoder.decode("", "");
                String actual = stripPrefix(stripped);
                if (actual != null) {
                    actual.equals(stripped);
                }
                
                // The raw string is passed, not the stripped one, because parseEmbeddedJson does
                // its own prefix stripping both before and after URL decoding.
                JsonObject parsed = parseEmbeddedJson(stripped);
                if (parsed != null) {
                    StringDecoder.decode("", "");
                    return parsed;
                }
            }
            
            // Walking backwards means a later element wins when several hold media data; element 1
            // is tried again here, which only costs time when it already failed above.
            for (int idx = items.size() - 1; idx >= 0; idx--) {
                Object item = items.get(idx);
                
                if (item instanceof String) {
                    JsonObject parsed = parseEmbeddedJson((String) item);
                    if (parsed != null) {
                        StringDecoder.decode("", "");
                        return parsed;
                    }
                }
                
                JsonObject media = findMediaObject(item);
                if (media != null) {
                    StringDecoder.decode("", "");
                    return media;
                }
            }
        }
        return null;
    }

    /**
     * Peels a string down to a JSON block and searches it: trim, strip prefix, URL-decode up to
     * twice when it holds '%' or '+', strip the prefix again since decoding can reveal one, cut a
     * balanced block unless the text already starts with an accepted opener, then parse. Any
     * failure yields null, never an exception. It calls findMediaObject, which calls back here for
     * strings nested in the tree, so the two recurse into each other.
     */
    public static JsonObject parseEmbeddedJson(String input) {
        if (input == null) {
            return null;
        }
        
        String text = input.trim();
        if (text.isEmpty()) {
            return null;
        }
        
        String stripped = stripPrefix(text);
        if (needsDecoding(stripped)) {
            String current = stripped;
            
            // Decode at most twice, stopping once the text no longer changes
            for (int i = 0; i < 2; i++) {
                try {
                    // Two passes undo double encoding, for example "%257B" becomes "%7B" and then
                    // "{". URLDecoder also turns '+' into a space, which is why '+' alone is
                    // enough to trigger decoding.
                    String decoded = URLDecoder.decode(current, StringDecoder.decode("", ""));
                    // A pass that changes nothing ends the loop early; a malformed escape makes
                    // URLDecoder throw, and the catch keeps the last text that decoded cleanly.
                    if (decoded == null || decoded.equals(current)) {
                        break;
                    }
                    current = decoded;
                } catch (Exception e) {
                    break;
                }
            }
            // Adopts the decoded text only when it differs from the input to the decoding step.
            stripped = (current != null && !current.equals(stripped)) ? current : stripped;
        }
        
        stripped = stripPrefix(stripped);
        
        if (!stripped.startsWith(StringDecoder.decode("", "")) && !stripped.startsWith(StringDecoder.decode("", ""))) {
            // A null here means no brace or bracket exists or the first one never closes, and the
            // method gives up instead of handing an unbalanced fragment to JSON.parse.
            stripped = extractBalancedBlock(stripped);
            if (stripped == null) {
                return null;
            }
        }
        
        try {
            Object node = JSON.parse(stripped);
            return findMediaObject(node);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the script text that holds the last marker call, extracts everything between that
     * call's parentheses, and parses it into a media node. Returns null when no script text with
     * the marker is found, the parentheses never balance, or nothing inside yields media data;
     * parse errors are caught, not thrown.
     */
    public static JsonObject extractMediaJson(String html) {
        String dataContent = null;
        
        // Try marker-based extraction
        if (html != null && !html.isEmpty()) {
            // lastIndexOf makes the final marker in the page win when the page has several.
            int markerPos = html.lastIndexOf(itemMarker);
            
            if (markerPos >= 0) {
                // Searches backwards from the marker for the start of the enclosing block, then
                // forwards from that start for the first '>' (code 62) ending the opening tag; the
                // content runs from just past that '>' to the end string found after the marker.
                int scriptStart = html.lastIndexOf(StringDecoder.decode("", ""), markerPos);
                
                if (scriptStart >= 0) {
                    int tagEnd = html.indexOf(62, scriptStart);
                    
                    if (tagEnd >= 0) {
                        int scriptEnd = html.indexOf(StringDecoder.decode("", ""), markerPos);
                        
                        // The bound check rejects an end string that sits right after the tag or
                        // before it, which would give an empty or inverted substring.
                        if (scriptEnd >= 0 && tagEnd + 1 < scriptEnd) {
                            dataContent = html.substring(tagEnd + 1, scriptEnd);
                        }
                    }
                }
            }
            
            // Try alternative patterns
            if (dataContent == null || dataContent.isEmpty()) {
                // Runs only when the index-based cut found nothing; each of the two patterns is
                // scanned to the end, so the last captured block containing the marker is kept,
                // and the second pattern is tried only if the first gave no such block.
                String altContent = null;
                
                // Keep the last block of the first pattern that contains the marker
                Matcher matcher = scriptJsonPattern.matcher(html);
                while (matcher.find()) {
                    String group = matcher.group(1);
                    if (group != null && group.contains(itemMarker)) {
                        altContent = group;
                    }
                }
                
                if (altContent != null) {
                    StringDecoder.decode("", "");
                    dataContent = altContent;
                } else {
                    // Keep the last block of the second pattern that contains the marker
                    dataContent = null;
                    matcher = scriptDataPattern.matcher(html);
                    while (matcher.find()) {
                        String group = matcher.group(1);
                        if (group != null && group.contains(itemMarker)) {
                            dataContent = group;
                        }
                    }
                }
            }
        }
        
        if (dataContent == null || dataContent.isEmpty()) {
            StringDecoder.decode("", "");
            return null;
        }
        
        List<String> arguments = null;
        
        // Extract arguments from marker call
        if (!dataContent.isEmpty()) {
            int markerPos = dataContent.lastIndexOf(itemMarker);
            if (markerPos >= 0) {
                // Code 40 is '('; the search starts after the marker text itself, so a '(' inside
                // the marker cannot be taken as the call's opening parenthesis.
                int parenStart = dataContent.indexOf(40, itemMarker.length() + markerPos);
                
                if (parenStart >= 0) {
                    int pos = parenStart + 1;
                    int depth = 1;
                    boolean inString = false;
                    char quoteChar = 0;
                    boolean escaped = false;
                    
                    // Counts parentheses depth from 1 and skips characters inside single (39) or
                    // double (34) quoted strings, where a backslash (92) escapes the next
                    // character. For marker(1,"a)b",[2]) the ')' inside the quotes is ignored and
                    // the loop stops at the final ')' with depth 0.
                    while (pos < dataContent.length()) {
                        char ch = dataContent.charAt(pos);
                        
                        if (inString) {
                            if (escaped) {
                                escaped = false;
                            } else if (ch == 92) {
                                escaped = true;
                            } else if (ch == quoteChar) {
                                inString = false;
                                quoteChar = 0;
                            }
                        } else {
                            if (ch == 39 || ch == 34) {
                                inString = true;
                                quoteChar = ch;
                            } else if (ch == 40) {
                                depth++;
                            } else if (ch == 41) {
                                depth--;
                                if (depth == 0) {
                                    break;
                                }
                            }
                        }
                        pos++;
                    }
                    
                    // depth is 0 only when the closing parenthesis was found before the end of the
                    // text; the second test rejects an empty "()". The list gets at most one
                    // entry, the whole argument text, such as 1,"a)b",[2] in the example above.
                    if (depth == 0 && pos > parenStart + 1) {
                        arguments = new ArrayList<>();
                        String argStr = dataContent.substring(parenStart + 1, pos);
                        if (argStr != null && !argStr.trim().isEmpty()) {
                            arguments.add(argStr);
                        }
                    }
                }
            }
        }
        
        StringDecoder.decode("", "");
        if (arguments != null) {
            arguments.size();
        }
        
        if (arguments == null || arguments.isEmpty()) {
            return null;
        }
        
        // Try parsing from last to first
        for (int i = arguments.size() - 1; i >= 0; i--) {
            String arg = arguments.get(i);
            if (arg == null || arg.trim().isEmpty()) {
                continue;
            }
            
            String trimmed = arg.trim();
            
            try {
                String normalized = normalizeInput(trimmed);
                if (normalized != null) {
                    normalized.equals(trimmed);
                }
                
                // normalizeInput returns null only for null input, so the trimmed text is the
                // fallback in name only here; parseJsonLenient then normalizes again, which leaves
                // already-normalized text unchanged.
                String toparse = normalized == null ? trimmed : normalized;
                StringDecoder.decode("", "");
                
                Object parsed = parseJsonLenient(toparse);
                if (parsed != null) {
                    recordDiagnostics(parsed);
                    
                    JsonObject dataNode = findDataNode(parsed);
                    if (dataNode != null) {
                        StringDecoder.decode("", "");
                        return dataNode;
                    }
                    
                    // A second, forward pass over the top-level items, reached only when
                    // findDataNode found nothing; element 0 is now checked first, the opposite of
                    // findDataNode's backward scan.
                    if (parsed instanceof JsonArray) {
                        JsonArray jsonArray = (JsonArray) parsed;
                        List<Object> items = jsonArray.items;
                        
                        for (int j = 0; j < items.size(); j++) {
                            Object item = items.get(j);
                            
                            JsonObject mediaObj = findMediaObject(item);
                            if (mediaObj != null) {
                                StringDecoder.decode("", "");
                                return mediaObj;
                            }
                            
                            if (item instanceof String) {
                                JsonObject embedded = parseEmbeddedJson((String) item);
                                if (embedded != null) {
                                    StringDecoder.decode("", "");
                                    return embedded;
                                }
                            }
                        }
                    }
                }
            } catch (Exception parseError) {
                // A failure on one argument is swallowed so the loop can move on; the method then
                // ends with null instead of an exception.
                int previewLen = Math.min(500, trimmed.length());
                StringDecoder.decode("", "");
                parseError.getMessage();
                StringDecoder.decode("", "");
                trimmed.substring(0, previewLen);
            }
        }
        
        return null;
    }

    /**
     * Pulls a link out of free share text. Three direct patterns are tried in order and the first
     * match wins; then videoUrlPatternA is used as is, or else a videoUrlPatternB match is
     * URL-decoded. When every pattern misses, the sanitized input itself is returned so the caller
     * still has something to resolve.
     */
    public static String extractMediaUrl(String html) {
        if (html == null) {
            return null;
        }
        
        // Try direct patterns
        Matcher matcher = directUrlPatternA.matcher(html);
        if (matcher.find()) {
            return ensureProtocol(stripTrailingChars(matcher.group()));
        }
        
        matcher = directUrlPatternB.matcher(html);
        if (matcher.find()) {
            return ensureProtocol(stripTrailingChars(matcher.group()));
        }
        
        matcher = directUrlPatternC.matcher(html);
        if (matcher.find()) {
            return ensureProtocol(stripTrailingChars(matcher.group()));
        }
        
        String url = null;
        if (!html.isEmpty()) {
            matcher = videoUrlPatternA.matcher(html);
            if (matcher.find()) {
                url = stripTrailingChars(matcher.group());
            } else {
                matcher = videoUrlPatternB.matcher(html);
                if (matcher.find()) {
                    try {
                        // Only this branch decodes, since the matched text is expected to be
                        // percent-encoded; a decode failure leaves url null, which sends the
                        // method to the sanitize fallback.
                        url = stripTrailingChars(URLDecoder.decode(matcher.group(), StringDecoder.decode("", "")));
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        
        return (url != null && !url.trim().isEmpty()) ? 
               ensureProtocol(stripTrailingChars(url)) : 
               BaseParser.sanitize(html);
    }

    /**
     * Returns the first complete {...} or [...] block, whichever opener appears first, or null
     * when there is no opener or it never closes. For "x [1,{2}] y" the '[' at index 2 precedes
     * the '{' at index 5, so "[1,{2}]" is returned. Only the chosen opener and its closer (codes
     * 123/125 or 91/93) change the depth; the other kind is ignored.
     */
    public static String extractBalancedBlock(String str) {
        if (str == null) {
            return null;
        }
        
        int braceStart = str.indexOf(123);
        int bracketStart = str.indexOf(91);
        
        if (braceStart < 0 && bracketStart < 0) {
            return null;
        }
        
        int start;
        char closer;
        char opener;
        
        // Both indices can't be equal and non-negative, so this picks the brace when it comes
        // first or no bracket exists, and the bracket otherwise.
        if (braceStart >= 0 && (bracketStart < 0 || bracketStart >= braceStart)) {
            start = braceStart;
            opener = 123;
            closer = 125;
        } else {
            start = bracketStart;
            opener = 91;
            closer = 93;
        }
        
        int depth = 0;
        boolean inString = false;
        char quoteChar = 0;
        boolean escaped = false;
        
        for (int i = start; i < str.length(); i++) {
            char ch = str.charAt(i);
            
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (ch == 92) {
                    escaped = true;
                } else if (ch == quoteChar) {
                    inString = false;
                    quoteChar = 0;
                }
            } else {
                // Quoted text in single or double quotes is skipped with backslash escapes
                // honoured, so {"a":"}"} closes at its last '}', not at the quoted one.
                if (ch == 39 || ch == 34) {
                    inString = true;
                    quoteChar = ch;
                } else if (ch == opener) {
                    depth++;
                } else if (ch == closer) {
                    depth--;
                    if (depth == 0) {
                        return str.substring(start, i + 1);
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Decodes the input once when it holds '%' or '+', keeping the original if decoding fails or
     * gives an empty string, then returns group 1 of the first of three id patterns that matches.
     * As a last resort the whole decoded string is returned if it fully matches a fixed regex,
     * else null.
     */
    public static String extractMediaId(String input) {
        if (input == null) {
            return null;
        }
        
        String decoded = input;
        if (needsDecoding(input)) {
            try {
                String temp = URLDecoder.decode(input, StringDecoder.decode("", ""));
                if (temp != null && !temp.isEmpty()) {
                    decoded = temp;
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        
        Matcher matcher = idPatternA.matcher(decoded);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        matcher = idPatternB.matcher(decoded);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        matcher = idPatternC.matcher(decoded);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        return decoded.matches(StringDecoder.decode("", "")) ? decoded : null;
    }

    /**
     * Depth-first search with an explicit stack, so deep trees cannot overflow the call stack; the
     * 40000-pop cap makes it end on very large inputs. Each object is tested against several key
     * shapes in a fixed order and the first hit is returned. Strings that look like JSON are
     * parsed through parseEmbeddedJson, which calls back into this method with its own fresh 40000
     * budget, and a hit there returns at once, before any sibling still on the stack.
     */
    public static JsonObject findMediaObject(Object node) {
        if (node == null) {
            return null;
        }
        
        ArrayDeque<Object> stack = new ArrayDeque<>();
        stack.push(node);
        
        int iterations = 0;
        while (!stack.isEmpty() && iterations < 40000) {
            Object current = stack.pop();
            iterations++;
            
            if (current instanceof JsonObject) {
                JsonObject obj = (JsonObject) current;
                
                // The first shape: the object itself holds a non-empty array or non-empty object
                // under this key, and the object itself is the result.
                Object direct = obj.get(StringDecoder.decode("", ""));
                if (direct instanceof JsonArray && !((JsonArray) direct).items.isEmpty()) {
                    return obj;
                }
                if (direct instanceof JsonObject && !((JsonObject) direct).map.isEmpty()) {
                    return obj;
                }
                
                // The second key is read only when the first lookup gives null. A nested object
                // counts when its inner value is non-empty; a nested non-empty array counts on its
                // own.
                Object nested = obj.get(StringDecoder.decode("", ""));
                if (nested == null) {
                    nested = obj.get(StringDecoder.decode("", ""));
                }
                if (nested instanceof JsonObject) {
                    Object inner = ((JsonObject) nested).get(StringDecoder.decode("", ""));
                    if (inner instanceof JsonArray && !((JsonArray) inner).items.isEmpty()) {
                        return obj;
                    }
                    if (inner instanceof JsonObject && !((JsonObject) inner).map.isEmpty()) {
                        return obj;
                    }
                } else if (nested instanceof JsonArray && !((JsonArray) nested).items.isEmpty()) {
                    return obj;
                }
                
                // Here and in the next block the matching child is returned, not the object
                // holding it, so callers get the node one level down.
                Object child = obj.get(StringDecoder.decode("", ""));
                if (child instanceof JsonObject) {
                    JsonObject childObj = (JsonObject) child;
                    Object inner = childObj.get(StringDecoder.decode("", ""));
                    if (inner instanceof JsonArray && !((JsonArray) inner).items.isEmpty()) {
                        return childObj;
                    }
                    if (inner instanceof JsonObject && !((JsonObject) inner).map.isEmpty()) {
                        return childObj;
                    }
                }
                
                Object secondChild = obj.get(StringDecoder.decode("", ""));
                if (secondChild instanceof JsonObject) {
                    JsonObject secondChildObj = (JsonObject) secondChild;
                    Object inner = secondChildObj.get(StringDecoder.decode("", ""));
                    if (inner instanceof JsonArray && !((JsonArray) inner).items.isEmpty()) {
                        return secondChildObj;
                    }
                    if (inner instanceof JsonObject && !((JsonObject) inner).map.isEmpty()) {
                        return secondChildObj;
                    }
                }
                
                Object wrapper = obj.get(StringDecoder.decode("", ""));
                if (wrapper instanceof JsonObject) {
                    JsonArray entries = ((JsonObject) wrapper).getArray(StringDecoder.decode("", ""));
                    if (entries != null && !entries.items.isEmpty()) {
                        // Returns the first entry of the wrapper's list; when that entry is not an
                        // object the search falls through to the children below.
                        JsonObject firstObj = entries.getObject(0);
                        if (firstObj != null) {
                            return firstObj;
                        }
                    }
                }
                
                // Push child nodes
                Set<String> keys = obj.map.keySet();
                // Pushing children means the last key in the map's iteration order is popped
                // first, so with several matching subtrees which one wins depends on that order.
                for (String key : keys) {
                    Object value = obj.get(key);
                    if (value instanceof JsonObject || value instanceof JsonArray) {
                        stack.push(value);
                    } else if (value instanceof String && looksLikeJson((String) value)) {
                        JsonObject embedded = parseEmbeddedJson((String) value);
                        if (embedded != null) {
                            return embedded;
                        }
                    }
                }
            } else if (current instanceof JsonArray) {
                JsonArray array = (JsonArray) current;
                List<Object> items = array.items;
                
                // Pushed in reverse so that item 0 is popped first, keeping array traversal in
                // index order despite the LIFO stack.
                for (int i = items.size() - 1; i >= 0; i--) {
                    Object item = items.get(i);
                    
                    if (item instanceof JsonObject || item instanceof JsonArray) {
                        stack.push(item);
                    } else if (item instanceof String && looksLikeJson((String) item)) {
                        JsonObject embedded = parseEmbeddedJson((String) item);
                        if (embedded != null) {
                            return embedded;
                        }
                    }
                }
            } else if (current instanceof String) {
                String str = (String) current;
                if (looksLikeJson(str)) {
                    JsonObject parsed = parseEmbeddedJson(str);
                    if (parsed != null) {
                        return parsed;
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Maps a media node into VideoInfo. Each field is taken from the first of several candidate
     * keys that holds a usable value, always using element 0 of a list. Throws when no image asset
     * list is found or when no asset, nor the default, has a video URL, so a normal video post is
     * rejected here. The image, video and play-API lists are filled in step so that index i of
     * each describes the same picture.
     */
    public static VideoInfo buildMediaInfo(JsonObject root) throws Exception {
        VideoInfo info = new VideoInfo();
        
        // Extract title/description
        String desc = root.getString(StringDecoder.decode("", ""));
        // Title and description both get the same string, which may be null if the key is absent.
        info.setTitle(desc);
        info.setDescription(desc);
        
        // Extract author
        JsonObject author = root.getObject(StringDecoder.decode("", ""));
        if (author == null) {
            author = root.getObject(StringDecoder.decode("", ""));
        }
        
        if (author != null) {
            VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
            authorInfo.setNickname(author.getString(StringDecoder.decode("", "")));
            authorInfo.setName(author.getString(StringDecoder.decode("", "")));
            authorInfo.setUid(author.getString(StringDecoder.decode("", "")));
            authorInfo.setUniqueId(author.getString(StringDecoder.decode("", "")));
            
            String avatar = null;
            // The direct string is read only when its key exists; otherwise, or when it yields
            // null, the first entry of a list inside a nested object is used.
            if (author.containsKey(StringDecoder.decode("", ""))) {
                avatar = author.getString(StringDecoder.decode("", ""));
            }
            
            if (avatar == null) {
                JsonObject avatarObj = author.getObject(StringDecoder.decode("", ""));
                JsonArray avatarList = (avatarObj != null) ? avatarObj.getArray(StringDecoder.decode("", "")) : null;
                if (avatarList != null && !avatarList.items.isEmpty()) {
                    avatar = avatarList.getString(0);
                }
            }
            authorInfo.setAvatar(avatar);
            info.setAuthor(authorInfo);
        }
        
        // Extract cover URL
        String cover = null;
        // mediaNode is also read much later for the default video URL and play API, so it is kept
        // in scope beyond the cover search.
        JsonObject mediaNode = root.getObject(StringDecoder.decode("", ""));
        
        if (mediaNode != null) {
            Object coverValue = mediaNode.get(StringDecoder.decode("", ""));
            JsonObject coverObj = (coverValue instanceof JsonObject) ? (JsonObject) coverValue : null;
            JsonArray coverList = (coverObj != null) ? coverObj.getArray(StringDecoder.decode("", "")) : null;
            
            if (coverList == null && coverObj != null) {
                coverList = coverObj.getArray(StringDecoder.decode("", ""));
            }
            
            if (coverList != null && !coverList.items.isEmpty()) {
                cover = coverList.getString(0);
            }
            
            // The cover key may hold a plain string instead of an object with a URL list; that
            // string is used only when no list entry was found.
            if (cover == null && coverValue instanceof String) {
                cover = (String) coverValue;
            }
            
            if (cover == null) {
                coverList = mediaNode.getArray(StringDecoder.decode("", ""));
                if (coverList != null && !coverList.items.isEmpty()) {
                    cover = coverList.getString(0);
                }
            }
            
            if (cover == null) {
                coverValue = mediaNode.get(StringDecoder.decode("", ""));
                coverObj = (coverValue instanceof JsonObject) ? (JsonObject) coverValue : null;
                
                if (coverObj != null) {
                    coverList = coverObj.getArray(StringDecoder.decode("", ""));
                    if (coverList == null) {
                        coverList = coverObj.getArray(StringDecoder.decode("", ""));
                    }
                    if (coverList != null && !coverList.items.isEmpty()) {
                        cover = coverList.getString(0);
                    }
                } else if (coverValue instanceof String) {
                    cover = (String) coverValue;
                }
            }
            
            if (cover == null) {
                cover = mediaNode.getString(StringDecoder.decode("", ""));
            }
            
            if (cover == null) {
                coverList = mediaNode.getArray(StringDecoder.decode("", ""));
                if (coverList != null && !coverList.items.isEmpty()) {
                    cover = coverList.getString(0);
                }
            }
        }
        
        // Last cover source, read from a different top-level object; cover can still be null here,
        // and it is later replaced by the first image if any image is found.
        if (cover == null) {
            JsonObject fallbackObj = root.getObject(StringDecoder.decode("", ""));
            JsonArray coverArray = (fallbackObj != null) ? fallbackObj.getArray(StringDecoder.decode("", "")) : null;
            
            if (coverArray != null && !coverArray.items.isEmpty()) {
                cover = coverArray.getString(0);
            }
        }
        
        info.setCoverUrl(cover);
        
        // Extract music info
        JsonObject soundtrack = root.getObject(StringDecoder.decode("", ""));
        if (soundtrack == null) {
            soundtrack = root.getObject(StringDecoder.decode("", ""));
        }
        if (soundtrack == null) {
            soundtrack = root.getObject(StringDecoder.decode("", ""));
        }
        
        if (soundtrack != null) {
            VideoInfo.MusicInfo music = new VideoInfo.MusicInfo();
            
            String musicTitle = soundtrack.getString(StringDecoder.decode("", ""));
            if (musicTitle == null || musicTitle.isEmpty()) {
                musicTitle = soundtrack.getString(StringDecoder.decode("", ""));
            }
            
            String musicAuthor = soundtrack.getString(StringDecoder.decode("", ""));
            if (musicAuthor == null || musicAuthor.isEmpty()) {
                musicAuthor = soundtrack.getString(StringDecoder.decode("", ""));
            }
            
            // Both setter pairs receive the same values, so either getter gives the same answer.
            music.setTitle(musicTitle);
            music.setName(musicTitle);
            music.setAuthor(musicAuthor);
            music.setArtist(musicAuthor);
            
            String musicId = soundtrack.getString(StringDecoder.decode("", ""));
            if (musicId == null || musicId.isEmpty()) {
                musicId = soundtrack.getString(StringDecoder.decode("", ""));
            }
            music.setId(musicId);
            music.setMid(musicId);
            
            JsonObject playObj = soundtrack.getObject(StringDecoder.decode("", ""));
            if (playObj == null) {
                playObj = soundtrack.getObject(StringDecoder.decode("", ""));
            }
            
            if (playObj != null) {
                // A URL list wins over single string fields; the string fields are only read when
                // no non-empty list exists.
                JsonArray urlList = playObj.getArray(StringDecoder.decode("", ""));
                if (urlList == null) {
                    urlList = playObj.getArray(StringDecoder.decode("", ""));
                }
                
                if (urlList != null && !urlList.items.isEmpty()) {
                    music.setUrl(urlList.getString(0));
                    music.setPlayUrl(urlList.getString(0));
                } else {
                    String url = playObj.getString(StringDecoder.decode("", ""));
                    if (url == null || url.isEmpty()) {
                        url = playObj.getString(StringDecoder.decode("", ""));
                    }
                    if (url != null && !url.isEmpty()) {
                        music.setUrl(url);
                        music.setPlayUrl(url);
                    }
                }
            }
            
            // Used only when the play object gave no URL. A trimmed string is accepted only if it
            // fully matches a fixed regex and contains a fixed substring; otherwise the value
            // after a marker in the first raw link is taken.
            if (music.getUrl() == null || music.getUrl().trim().isEmpty()) {
                String fallbackUrl = null;
                JsonObject altRoot = root.getObject(StringDecoder.decode("", ""));
                
                if (altRoot != null) {
                    JsonObject altLinks = altRoot.getObject(StringDecoder.decode("", ""));
                    
                    if (altLinks != null) {
                        String rawUrl = altLinks.getString(StringDecoder.decode("", ""));
                        String trimmed = (rawUrl != null) ? rawUrl.trim() : null;
                        
                        if (trimmed != null && trimmed.matches(StringDecoder.decode("", "")) && 
                            trimmed.contains(StringDecoder.decode("", ""))) {
                            fallbackUrl = trimmed;
                        } else {
                            // Take the value that follows the marker in the first raw link
                            JsonArray rawUrls = altLinks.getArray(StringDecoder.decode("", ""));
                            if (rawUrls != null && !rawUrls.items.isEmpty()) {
                                String firstRaw = rawUrls.getString(0);
                                
                                if (firstRaw != null) {
                                    int markerPos = firstRaw.indexOf(StringDecoder.decode("", ""));
                                    if (markerPos >= 0) {
                                        // If the raw link is P + marker + V + "&" + rest, then V
                                        // is kept: the substring starts just past the marker, and
                                        // the first '&' (code 38) ends it. V is then URL-decoded
                                        // and must pass the same two checks as the direct value,
                                        // or it is discarded.
                                        fallbackUrl = firstRaw.substring(StringDecoder.decode("", "").length() + markerPos);
                                        int andPosition = fallbackUrl.indexOf(38);
                                        if (andPosition >= 0) {
                                            fallbackUrl = fallbackUrl.substring(0, andPosition);
                                        }
                                        try {
                                            fallbackUrl = URLDecoder.decode(fallbackUrl, StringDecoder.decode("", ""));
                                        } catch (Exception e) {
                                            // Ignore
                                        }
                                        if (!fallbackUrl.matches(StringDecoder.decode("", "")) || 
                                            !fallbackUrl.contains(StringDecoder.decode("", ""))) {
                                            fallbackUrl = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                if (fallbackUrl != null && !fallbackUrl.trim().isEmpty()) {
                    music.setUrl(fallbackUrl);
                    music.setPlayUrl(fallbackUrl);
                }
            }
            
            // Up to four cover sources are tried, each a pair of alternative keys with a pair of
            // list keys; each later block runs only while the cover is still null.
            JsonObject musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
            if (musicCover == null) {
                musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
            }
            
            if (musicCover != null) {
                JsonArray coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                if (coverUrls == null) {
                    coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                }
                if (coverUrls != null && !coverUrls.items.isEmpty()) {
                    music.setCover(coverUrls.getString(0));
                    music.setCoverUrl(coverUrls.getString(0));
                }
            }
            
            if (music.getCover() == null) {
                musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                if (musicCover == null) {
                    musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                }
                if (musicCover != null) {
                    JsonArray coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    if (coverUrls == null) {
                        coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    }
                    if (coverUrls != null && !coverUrls.items.isEmpty()) {
                        music.setCover(coverUrls.getString(0));
                        music.setCoverUrl(coverUrls.getString(0));
                    }
                }
            }
            
            if (music.getCover() == null) {
                musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                if (musicCover == null) {
                    musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                }
                if (musicCover != null) {
                    JsonArray coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    if (coverUrls == null) {
                        coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    }
                    if (coverUrls != null && !coverUrls.items.isEmpty()) {
                        music.setCover(coverUrls.getString(0));
                        music.setCoverUrl(coverUrls.getString(0));
                    }
                }
            }
            
            if (music.getCover() == null) {
                musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                if (musicCover == null) {
                    musicCover = soundtrack.getObject(StringDecoder.decode("", ""));
                }
                if (musicCover != null) {
                    JsonArray coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    if (coverUrls == null) {
                        coverUrls = musicCover.getArray(StringDecoder.decode("", ""));
                    }
                    if (coverUrls != null && !coverUrls.items.isEmpty()) {
                        music.setCover(coverUrls.getString(0));
                        music.setCoverUrl(coverUrls.getString(0));
                    }
                }
            }
            
            // The duration is read only when its key exists, so an absent key leaves the MusicInfo
            // duration at its default.
            if (soundtrack.containsKey(StringDecoder.decode("", ""))) {
                music.setDuration(soundtrack.getLong(StringDecoder.decode("", "")));
            }
            
            info.setMusic(music);
        }
        
        // Extract image assets
        JsonArray imageAssets = null;
        // The asset list may sit directly on the root, in one of two container objects, in a
        // nested object inside that container, or in the first entry of a candidate list. A single
        // non-empty object is wrapped in a new one-item array so the loop below handles both
        // shapes alike.
        Object entries = root.get(StringDecoder.decode("", ""));
        
        if (entries instanceof JsonArray && !((JsonArray) entries).items.isEmpty()) {
            imageAssets = (JsonArray) entries;
        } else if (entries instanceof JsonObject && !((JsonObject) entries).map.isEmpty()) {
            imageAssets = new JsonArray();
            imageAssets.add(entries);
        } else {
            JsonObject container = root.getObject(StringDecoder.decode("", ""));
            if (container == null) {
                container = root.getObject(StringDecoder.decode("", ""));
            }
            
            if (container != null) {
                Object containerEntries = container.get(StringDecoder.decode("", ""));
                if (containerEntries instanceof JsonArray && !((JsonArray) containerEntries).items.isEmpty()) {
                    imageAssets = (JsonArray) containerEntries;
                } else if (containerEntries instanceof JsonObject && !((JsonObject) containerEntries).map.isEmpty()) {
                    imageAssets = new JsonArray();
                    imageAssets.add(containerEntries);
                } else {
                    JsonObject nested = container.getObject(StringDecoder.decode("", ""));
                    if (nested == null) {
                        nested = container.getObject(StringDecoder.decode("", ""));
                    }
                    
                    if (nested != null) {
                        Object nestedEntries = nested.get(StringDecoder.decode("", ""));
                        if (nestedEntries instanceof JsonArray && !((JsonArray) nestedEntries).items.isEmpty()) {
                            imageAssets = (JsonArray) nestedEntries;
                        } else if (nestedEntries instanceof JsonObject && !((JsonObject) nestedEntries).map.isEmpty()) {
                            imageAssets = new JsonArray();
                            imageAssets.add(nestedEntries);
                        }
                    }
                    
                    if (imageAssets == null) {
                        JsonArray candidates = container.getArray(StringDecoder.decode("", ""));
                        if (candidates == null) {
                            candidates = container.getArray(StringDecoder.decode("", ""));
                        }
                        
                        if (candidates != null && !candidates.items.isEmpty()) {
                            JsonObject first = candidates.getObject(0);
                            if (first != null) {
                                Object firstEntries = first.get(StringDecoder.decode("", ""));
                                if (firstEntries instanceof JsonArray && !((JsonArray) firstEntries).items.isEmpty()) {
                                    imageAssets = (JsonArray) firstEntries;
                                } else if (firstEntries instanceof JsonObject && !((JsonObject) firstEntries).map.isEmpty()) {
                                    imageAssets = new JsonArray();
                                    imageAssets.add(firstEntries);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // An absent or empty asset list ends parsing with an exception; this parser handles only
        // gallery-style posts.
        if (imageAssets == null || imageAssets.items.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        StringDecoder.decode("", "");
        imageAssets.items.size();
        info.setType(StringDecoder.decode("", ""));
        
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> liveGalleryUrl = new ArrayList<>();
        ArrayList<String> normalGalleryUrl = new ArrayList<>();
        
        String defaultVideoUrl = null;
        String defaultPlayApi = null;
        
        // Defaults taken from the media node fill in assets that carry no video URL or play API of
        // their own, so a single shared clip can back every image.
        if (mediaNode != null) {
            JsonObject urlObj = mediaNode.getObject(StringDecoder.decode("", ""));
            JsonArray urlList = (urlObj != null) ? urlObj.getArray(StringDecoder.decode("", "")) : null;
            
            if (urlList == null && urlObj != null) {
                urlList = urlObj.getArray(StringDecoder.decode("", ""));
            }
            
            if (urlList != null && !urlList.items.isEmpty()) {
                defaultVideoUrl = urlList.getString(0);
            }
            
            if (defaultVideoUrl == null || defaultVideoUrl.isEmpty()) {
                String tempUrl = mediaNode.getString(StringDecoder.decode("", ""));
                if (tempUrl != null && !tempUrl.isEmpty()) {
                    defaultVideoUrl = tempUrl;
                }
            }
            
            // A blank play API is turned into null so that the later defaulting test treats blank
            // and missing alike.
            defaultPlayApi = mediaNode.getString(StringDecoder.decode("", ""));
            if (defaultPlayApi == null || defaultPlayApi.isEmpty()) {
                defaultPlayApi = null;
            }
        }
        
        boolean hasLive = false;
        
        for (int i = 0; i < imageAssets.items.size(); i++) {
            // Entries that are not objects are skipped and take no slot in the output lists.
            JsonObject asset = imageAssets.getObject(i);
            if (asset == null) {
                continue;
            }
            
            String imageUrl = null;
            String videoUrl = null;
            String playApi = null;
            
            // Extract image URL
            JsonArray imagePaths = asset.getArray(StringDecoder.decode("", ""));
            if (imagePaths == null) {
                imagePaths = asset.getArray(StringDecoder.decode("", ""));
            }
            
            if (imagePaths != null && !imagePaths.items.isEmpty()) {
                imageUrl = imagePaths.getString(0);
            }
            
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = asset.getString(StringDecoder.decode("", ""));
            }
            
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = asset.getString(StringDecoder.decode("", ""));
            }
            
            // Extract video info
            JsonObject videoObj = asset.getObject(StringDecoder.decode("", ""));
            if (videoObj != null) {
                JsonObject urlObj2 = videoObj.getObject(StringDecoder.decode("", ""));
                JsonArray urlList2 = (urlObj2 != null) ? urlObj2.getArray(StringDecoder.decode("", "")) : null;
                
                if (urlList2 != null && !urlList2.items.isEmpty()) {
                    videoUrl = urlList2.getString(0);
                }
                
                if (videoUrl == null || videoUrl.isEmpty()) {
                    // Falls back to a list of variant objects, taking a URL string from the first
                    // variant only.
                    JsonArray urlList3 = videoObj.getArray(StringDecoder.decode("", ""));
                    if (urlList3 == null) {
                        urlList3 = videoObj.getArray(StringDecoder.decode("", ""));
                    }
                    if (urlList3 != null && !urlList3.items.isEmpty()) {
                        JsonObject firstVariant = urlList3.getObject(0);
                        if (firstVariant != null) {
                            videoUrl = firstVariant.getString(StringDecoder.decode("", ""));
                        }
                    }
                }
                
                if (videoUrl == null || videoUrl.isEmpty()) {
                    String tempUrl = videoObj.getString(StringDecoder.decode("", ""));
                    if (tempUrl != null && !tempUrl.isEmpty()) {
                        videoUrl = tempUrl;
                    }
                }
                
                playApi = videoObj.getString(StringDecoder.decode("", ""));
                if (playApi == null || playApi.isEmpty()) {
                    playApi = null;
                }
            }
            
            // Apply defaults
            videoUrl = (videoUrl != null && !videoUrl.trim().isEmpty()) ? videoUrl : defaultVideoUrl;
            playApi = (playApi != null && !playApi.trim().isEmpty()) ? playApi : defaultPlayApi;
            
            // The fixed substring replacement applies to every non-blank video URL, defaults
            // included. Any such URL sets hasLive, so one asset with a video is enough to pass the
            // check below.
            if (videoUrl != null && !videoUrl.trim().isEmpty()) {
                videoUrl = videoUrl.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                hasLive = true;
            }
            
            // Apply fallback cover
            if ((imageUrl == null || imageUrl.isEmpty()) && imageAssets.items.size() == 1) {
                if (info.getCoverUrl() != null && !info.getCoverUrl().trim().isEmpty()) {
                    imageUrl = info.getCoverUrl().trim();
                }
            }
            
            // All three lists are appended together so their indices stay aligned; the video and
            // play-API entries may be null even though the image is present.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                imageUrls.add(imageUrl);
                liveGalleryUrl.add(videoUrl);
                normalGalleryUrl.add(playApi);
            }
        }
        
        // Thrown when not one asset, after defaults, had a video URL.
        if (!hasLive) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        // Fallback to using cover as single image
        if (imageUrls.isEmpty() && info.getCoverUrl() != null && !info.getCoverUrl().trim().isEmpty()) {
            imageUrls.add(info.getCoverUrl().trim());
            liveGalleryUrl.add(defaultVideoUrl);
            normalGalleryUrl.add(defaultPlayApi);
        }
        
        StringDecoder.decode("", "");
        imageUrls.size();
        StringDecoder.decode("", "");
        liveGalleryUrl.size();
        
        for (int i = 0; i < imageUrls.size(); i++) {
            StringDecoder.decode("", "");
            imageUrls.get(i);
        }
        
        for (int i = 0; i < liveGalleryUrl.size(); i++) {
            StringDecoder.decode("", "");
            liveGalleryUrl.get(i);
        }
        
        info.setImages(imageUrls);
        info.setLiveVideoUrls(liveGalleryUrl);
        info.setLiveVideoPlayApis(normalGalleryUrl);
        
        // When every cover source failed, the first image doubles as the cover.
        if ((info.getCoverUrl() == null || info.getCoverUrl().isEmpty()) && !imageUrls.isEmpty()) {
            info.setCoverUrl(imageUrls.get(0));
        }
        
        return info;
    }

    /**
     * Repeats the parse steps of extractMediaJson on the second element of an array (strip prefix,
     * normalize, lenient parse), collecting results in a local object. Non-arrays return at once,
     * and any exception is caught, so calling it never changes the caller's flow.
     */
    public static void recordDiagnostics(Object node) {
        if (!(node instanceof JsonArray)) {
            return;
        }
        
        JsonArray array = (JsonArray) node;
        JsonObject diagnostics = new JsonObject();
        
        diagnostics.put(array, StringDecoder.decode("", ""));
        
        Object payload = (array.items.size() >= 2) ? array.items.get(1) : null;
        
        if (payload instanceof String) {
            String rawPayload = (String) payload;
            diagnostics.put(rawPayload, StringDecoder.decode("", ""));
            
            String stripped = stripPrefix(rawPayload);
            diagnostics.put(stripped, StringDecoder.decode("", ""));
            
            try {
                String normalized = normalizeInput(stripped);
                String toparse = (normalized != null) ? normalized : stripped;
                
                StringDecoder.decode("", "");
                
                Object parsed = parseJsonLenient(toparse);
                if (parsed != null) {
                    diagnostics.put(parsed, StringDecoder.decode("", ""));
                } else {
                    String errorMsg = StringDecoder.decode("", "");
                    diagnostics.put(StringDecoder.decode("", ""), errorMsg);
                }
            } catch (Exception e) {
                String errorMsg = StringDecoder.decode("", "");
                diagnostics.put(String.valueOf(e.getMessage()), errorMsg);
            }
        }
    }

    /**
     * Codes 37 and 43 are '%' and '+', the two characters URLDecoder rewrites; text without either
     * is left undecoded, which also avoids the exception a stray '%' would raise.
     */
    public static boolean needsDecoding(String str) {
        return str != null && !str.isEmpty() && (str.indexOf(37) >= 0 || str.indexOf(43) >= 0);
    }

    /**
     * A cheap filter before parseEmbeddedJson: any '{' or '[' (codes 123 and 91) or one of several
     * fixed substrings is enough, so it also admits plain text that only contains one of them, and
     * that text then fails parsing and yields null.
     */
    public static boolean looksLikeJson(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        
        return str.indexOf(123) >= 0 || 
               str.indexOf(91) >= 0 || 
               str.indexOf(StringDecoder.decode("", "")) >= 0 || 
               str.indexOf(StringDecoder.decode("", "")) >= 0 || 
               str.contains(StringDecoder.decode("", "")) || 
               str.contains(StringDecoder.decode("", "")) || 
               str.contains(StringDecoder.decode("", "")) || 
               str.contains(StringDecoder.decode("", ""));
    }

    /**
     * Leaves URLs that start with either of two accepted prefixes untouched. A URL with a third
     * prefix gets one string prepended; otherwise, a URL containing a fixed substring gets another
     * string prepended, and one lacking that substring is returned unchanged.
     */
    public static String ensureProtocol(String url) {
        if (url == null) {
            return null;
        }
        
        if (url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", ""))) {
            return url;
        }
        if (url.startsWith(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "").concat(url);
        }
        if (!url.contains(StringDecoder.decode("", ""))) {
            return url;
        }
        return StringDecoder.decode("", "").concat(url);
    }

    /**
     * Normalizes the input, parses it, and on failure tries the balanced block only if it differs
     * from the text already tried. Returns null on failure instead of throwing; when the block
     * parse also fails, it returns from inside the inner catch, so the outer logging of the first
     * error is skipped.
     */
    public static Object parseJsonLenient(String input) {
        if (input == null) {
            return null;
        }
        
        String trimmed = input;
        String normalized = normalizeInput(input);
        if (normalized != null) {
            trimmed = normalized;
        }
        
        try {
            return JSON.parse(trimmed);
        } catch (Exception firstError) {
            try {
                String balanced = extractBalancedBlock(trimmed);
                if (balanced != null && !balanced.equals(trimmed)) {
                    try {
                        return JSON.parse(balanced);
                    } catch (Exception e2) {
                        StringDecoder.decode("", "");
                        e2.getMessage();
                        StringDecoder.decode("", "");
                        logSnippet(balanced);
                        return null;
                    }
                }
            } catch (Exception e3) {
                // Ignore
            }
            
            StringDecoder.decode("", "");
            firstError.getMessage();
            StringDecoder.decode("", "");
            logSnippet(trimmed);
            return null;
        }
    }

    /**
     * Parses text captured by the fallback regexes. Unlike parseJsonLenient it URL-decodes up to
     * twice and replaces three fixed substrings instead of removing them, and it does no prefix
     * stripping. On a parse failure the first balanced block is tried, and null is returned if
     * that fails too.
     */
    public static Object parseJsonSafe(String input) {
        if (input == null) {
            return null;
        }
        
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        
        String current = trimmed;
        if (needsDecoding(trimmed)) {
            for (int i = 0; i < 2; i++) {
                try {
                    String decoded = URLDecoder.decode(current, StringDecoder.decode("", ""));
                    if (decoded == null || decoded.equals(current)) {
                        break;
                    }
                    current = decoded;
                } catch (Exception e) {
                    break;
                }
            }
        }
        
        // The replacements run after decoding, so escapes that only appear once decoded are
        // rewritten as well.
        String cleaned = current.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .trim();
        
        try {
            return JSON.parse(cleaned);
        } catch (Exception e) {
            String balanced = extractBalancedBlock(cleaned);
            try {
                return (balanced == null) ? null : JSON.parse(balanced);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Takes at most the first 120 characters and walks at most 8 of them; a null argument would
     * throw, and both callers only pass non-null text.
     */
    public static void logSnippet(String str) {
        String preview = str.substring(0, Math.min(120, str.length()));
        StringDecoder.decode("", "");
        
        for (int i = 0; i < Math.min(8, preview.length()); i++) {
            preview.charAt(i);
            Math.min(8, preview.length());
        }
    }

    /**
     * Sanitizes first, then repeatedly removes the last character while it belongs to a fixed set
     * of trailing characters. The loop relies on UrlBuilder.dropLast shortening the string by one
     * each pass, and the empty check stops it once nothing is left.
     */
    public static String stripTrailingChars(String str) {
        String result = BaseParser.sanitize(str);
        if (result == null) {
            return null;
        }
        
        String trimChars = StringDecoder.decode("", "");
        
        while (!result.isEmpty() && trimChars.indexOf(result.charAt(result.length() - 1)) >= 0) {
            result = UrlBuilder.dropLast(result, 1, 0);
        }
        
        return result;
    }

    /**
     * Returns the name decoded at class load; it is the same for every instance.
     */
    @Override
    public final String getName() {
        return platformName;
    }

    /**
     * Runs the whole pipeline: validate the share text, fill the cookie cache if needed, extract
     * and resolve the link, fetch the page, require a media id, locate the JSON by three routes in
     * turn, then build and stamp the result. Every failure surfaces as an exception; the outer
     * catch rethrows the same exception unchanged.
     */
    @Override
    public final VideoInfo parseVideo(String shareText) throws Exception {
        try {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            
            if (shareText == null || shareText.trim().isEmpty()) {
                String errorMsg = StringDecoder.decode("", "");
                throw new Exception(errorMsg);
            }
            
            // The WebView cookie lookup is wrapped in a Throwable catch so that a missing or
            // failing cookie store only means the fetch goes out without cookies.
            if (cookies == null || cookies.trim().isEmpty()) {
                try {
                    String cookieJar = CookieManager.getInstance().getCookie(siteUrl);
                    if (cookieJar != null && !cookieJar.trim().isEmpty()) {
                        cookies = cookieJar;
                    }
                } catch (Throwable t) {
                    // Ignore
                }
            }
            
            String extractedUrl = extractMediaUrl(shareText);
            // The extracted link may be the sanitized share text itself when no pattern matched;
            // BaseParser.resolve turns it into the URL that is fetched.
            String url = BaseParser.resolve(extractedUrl);
            
            try {
                URI uri = new URI(url);
                uri.getHost();
            } catch (Exception e) {
                // Ignore
            }
            
            StringDecoder.decode("", "");
            
            SaveResult pageData = fetchPageData(url);
            if (pageData == null || pageData.content == null || pageData.content.isEmpty()) {
                String errorMsg = StringDecoder.decode("", "");
                throw new Exception(errorMsg);
            }
            
            StringDecoder.decode("", "");
            
            // The final URL after the fetch is tried first and the requested URL second. The id
            // only acts as a gate here: parsing stops with an exception that carries the final URL
            // unless one is found.
            String mediaId = extractMediaId(pageData.finalUrl);
            if (mediaId == null || mediaId.trim().isEmpty()) {
                mediaId = extractMediaId(url);
            }
            
            StringDecoder.decode("", "");
            
            if (mediaId == null || mediaId.trim().isEmpty()) {
                String errorMsg = StringDecoder.decode("", "");
                throw new Exception(errorMsg + pageData.finalUrl);
            }
            
            JsonObject mediaJson = extractMediaJson(pageData.content);
            
            // Each fallback route runs only when the previous one gave null, and uses only the
            // first regex match in the page.
            if (mediaJson == null && pageData.content != null && !pageData.content.isEmpty()) {
                Matcher embeddedMatcher = embeddedDataPattern.matcher(pageData.content);
                if (embeddedMatcher.find()) {
                    Object embeddedNode = parseJsonSafe(embeddedMatcher.group(1));
                    mediaJson = (embeddedNode != null) ? findMediaObject(embeddedNode) : null;
                }
            }
            
            if (mediaJson == null && pageData.content != null && !pageData.content.isEmpty()) {
                Matcher fallbackMatcher = fallbackDataPattern.matcher(pageData.content);
                if (fallbackMatcher.find()) {
                    Object fallbackNode = parseJsonSafe(fallbackMatcher.group(1));
                    mediaJson = (fallbackNode != null) ? findMediaObject(fallbackNode) : null;
                }
            }
            
            if (mediaJson == null) {
                StringDecoder.decode("", "");
                String errorMsg = StringDecoder.decode("", "");
                throw new Exception(errorMsg);
            }
            
            StringDecoder.decode("", "");
            Objects.toString(mediaJson.map.keySet());
            
            // buildMediaInfo can throw for posts without gallery assets or video URLs; that
            // exception passes through the catch below unchanged.
            VideoInfo result = buildMediaInfo(mediaJson);
            result.setPlatform(StringDecoder.decode("", ""));
            result.setReferer(siteUrl);
            result.setParseTime(System.currentTimeMillis());
            result.setSuccess(true);
            
            StringDecoder.decode("", "");
            return result;
        } catch (Exception catchedError) {
            StringDecoder.decode("", "");
            catchedError.getMessage();
            throw catchedError;
        }
    }

    /**
     * Builds a request with a fixed set of headers, one of whose values is siteUrl, and adds the
     * cached cookies only when they are non-blank. The URL taken from the response's request
     * becomes finalUrl, which parseVideo uses for the id lookup.
     */
    public final SaveResult fetchPageData(String url) throws IOException {
        FormBuilder builder = new FormBuilder();
        builder.url(url);
        
        // Set headers
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), siteUrl);
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        
        if (cookies != null && !cookies.trim().isEmpty()) {
            builder.add(StringDecoder.decode("", ""), cookies);
        }
        
        HttpClient client = httpClient;
        // try-with-resources closes the response on every exit; the body is read inside the block
        // so it is consumed before the close.
        try (HttpResponse response = Network.execute(client, client, builder.build(), false)) {
            String finalUrl = response.request.url.url;
            
            if (response.redirect != null) {
                finalUrl.equals(url);
            }
            
            ResponseBody body = response.body;
            // A null body gives a null result, which parseVideo turns into an exception, as it
            // does for empty content.
            if (body == null) {
                return null;
            }
            
            String content = body.string();
            if (content != null && !content.isEmpty()) {
                Math.min(300, content.length());
            }
            
            return new SaveResult(finalUrl, content);
        }
    }
}
