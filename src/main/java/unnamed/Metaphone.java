/*
 * Computes a short phonetic key for a word through a single shared instance: encode first rewrites
 * a few leading letter pairs, then walks the letters, mapping each to zero, one or two code
 * letters by its neighbours, and stops once the key reaches getMaxLength characters. Only
 * uppercase letters A to Z produce output; any other character is skipped. Results are kept in
 * cache keyed by the original string, so repeated words skip the walk.
 */
package unnamed;

public class Metaphone {

    private static Metaphone INSTANCE = new Metaphone();

    private String vowels;
    private String frontVowels;
    private String hPrecedingLetters;
    private int maxLength;
    private BoundedCache cache;

    private Metaphone() {
        this.vowels = "AEIOU";
        this.frontVowels = "EIY";
        this.hPrecedingLetters = "CSPTG";
        this.maxLength = 4;
        this.cache = new BoundedCache(100);
    }

    public static Metaphone getInstance() {
        return INSTANCE;
    }

    /**
     * True when currentIndex is the last index, e.g. index 4 of a 5-letter string.
     */
    private boolean isAtEnd(int stringLength, int currentIndex) {
        return 1 + currentIndex == stringLength;
    }

    private boolean isVowelAt(StringBuffer value, int index) {
        return vowels.indexOf(value.charAt(index)) >= 0;
    }

    /**
     * Index 0 has no predecessor, so it is never preceded.
     */
    private boolean isPrecededBy(StringBuffer value, int currentIndex, char c) {
        return currentIndex > 0 && currentIndex < value.length() && value.charAt(currentIndex - 1) == c;
    }

    /**
     * Bounds-checked substring comparison; out-of-range positions simply do not match.
     */
    private boolean matchesAt(StringBuffer value, int index, String compare) {
        if (index >= 0 && compare.length() + index - 1 < value.length())
            return value.substring(index, compare.length() + index).equals(compare);
        else return false;
    }

    private boolean isFollowedBy(StringBuffer value, int index, char c) {
        return index >= 0 && index < value.length() - 1 && value.charAt(index + 1) == c;
    }

    public String encode(String original) {
        if (original == null) return "";

        if (original.length() == 0) return "";

        // Single characters are returned unchanged and never cached.
        if (original.length() == 1) return original;

        String cachedValue = (String) cache.get(original);
        if (cachedValue != null) return cachedValue;

        char[] inchars = original.toCharArray();
        StringBuffer value = new StringBuffer(40);
        StringBuffer buffer = new StringBuffer(10);

        // Leading pairs: GN, KN, PN, AE and WR drop the first letter, WH becomes W by dropping W
        // and renaming H, and a leading X becomes S, e.g. "KNIGHT" continues as "NIGHT".
        switch (inchars[0]) {
            case 'G':
            case 'K':
            case 'P':
                if (inchars[1] == 'N') value.append(inchars, 1, inchars.length - 1);
                else value.append(inchars);
                break;
            case 'A':
                if (inchars[1] == 'E') value.append(inchars, 1, inchars.length - 1);
                else value.append(inchars);
                break;
            case 'W':
                if (inchars[1] == 'R') value.append(inchars, 1, inchars.length - 1);
                else if (inchars[1] == 'H') {
                    value.append(inchars, 1, inchars.length - 1);
                    value.setCharAt(0, 'W');
                } else value.append(inchars);
                break;
            case 'X':
                inchars[0] = 'S';
                value.append(inchars);
                break;
            default:
                value.append(inchars);
                break;
        }

        int stringLength = value.length();

        // The key stops growing at getMaxLength (4) characters even if letters remain.
        for (int currentIndex = 0; buffer.length() < getMaxLength() && currentIndex < stringLength; ++currentIndex) {
            char c = value.charAt(currentIndex);

            // A letter equal to its predecessor is skipped so doubled letters code once, except C,
            // which is always examined.
            if (c == 'C' || !isPrecededBy(value, currentIndex, c)) switch (c) {
                case 'A':
                case 'E':
                case 'I':
                case 'O':
                case 'U':
                    // Vowels code only at the start of the word.
                    if (currentIndex == 0) buffer.append(c);
                    break;
                case 'B':
                    if (isPrecededBy(value, currentIndex, 'M') && isAtEnd(stringLength, currentIndex)) break;
                    buffer.append(c);
                    break;
                case 'C':
                    // SCE, SCI and SCY: the C is silent.
                    if (isPrecededBy(value, currentIndex, 'S') && !isAtEnd(stringLength, currentIndex) && frontVowels.indexOf(value.charAt(currentIndex + 1)) >= 0)
                        break;
                    // Then CIA codes X, CE/CI/CY code S, SCH codes K, CH codes K when it starts
                    // the word before a vowel and X otherwise, and any other C codes K; the
                    // trailing else belongs to the CH test.
                    if (matchesAt(value, currentIndex, "CIA")) buffer.append('X');
                    else if (!isAtEnd(stringLength, currentIndex) && frontVowels.indexOf(value.charAt(currentIndex + 1)) >= 0)
                        buffer.append('S');
                    else if (isPrecededBy(value, currentIndex, 'S') && isFollowedBy(value, currentIndex, 'H'))
                        buffer.append('K');
                    else if (isFollowedBy(value, currentIndex, 'H')) if (currentIndex == 0 && stringLength >= 3 && isVowelAt(value, 2)) buffer.append('K');
                    else buffer.append('X');
                    else buffer.append('K');
                    break;
                case 'D':
                    // DGE, DGI or DGY code J and skip the G and vowel, so "EDGE" yields EJ.
                    if (!isAtEnd(stringLength, currentIndex + 1) && isFollowedBy(value, currentIndex, 'G') && frontVowels.indexOf(value.charAt(currentIndex + 2)) >= 0) {
                        buffer.append('J');
                        currentIndex += 2;
                    } else buffer.append('T');
                    break;
                case 'F':
                case 'J':
                case 'L':
                case 'M':
                case 'N':
                case 'R':
                    buffer.append(c);
                    break;
                case 'G':
                    // G is silent in GH at the end or before a non-vowel, and in GN or GNED after
                    // the first letter; tracing "NIGHT", G is followed by H and then T, so both G
                    // and H drop out and the key is NT.
                    if (isAtEnd(stringLength, currentIndex + 1) && isFollowedBy(value, currentIndex, 'H') || !isAtEnd(stringLength, currentIndex + 1) && isFollowedBy(value, currentIndex, 'H') && !isVowelAt(value, currentIndex + 2) || currentIndex > 0 && (matchesAt(value, currentIndex, "GN") || matchesAt(value, currentIndex, "GNED"))) break;

                    boolean precededByG = isPrecededBy(value, currentIndex, 'G');
                    // Otherwise GE, GI or GY code J unless the G is doubled, and every other G
                    // codes K.
                    if (!isAtEnd(stringLength, currentIndex) && frontVowels.indexOf(value.charAt(currentIndex + 1)) >= 0 && !precededByG) buffer.append('J');
                    else buffer.append('K');
                    break;
                case 'H':
                    // H codes only before a vowel and not after C, S, P, T or G, e.g. "THOMAS"
                    // gives 0MS.
                    if (!isAtEnd(stringLength, currentIndex) && (currentIndex <= 0 || hPrecedingLetters.indexOf(value.charAt(currentIndex - 1)) < 0) && isVowelAt(value, currentIndex + 1)) buffer.append('H');
                    break;
                case 'K':
                    if (currentIndex > 0) {
                        // CK codes a single K.
                        if (!isPrecededBy(value, currentIndex, 'C')) buffer.append(c);
                    }
                    else buffer.append(c);
                    break;
                case 'P':
                    // PH codes F; the H then drops out because P precedes it.
                    if (isFollowedBy(value, currentIndex, 'H')) buffer.append('F');
                    else buffer.append(c);
                    break;
                case 'Q':
                    buffer.append('K');
                    break;
                case 'S':
                    // SH, SIO and SIA code X.
                    if (!matchesAt(value, currentIndex, "SH") && !matchesAt(value, currentIndex, "SIO") && !matchesAt(value, currentIndex, "SIA")) buffer.append('S');
                    else buffer.append('X');
                    break;
                case 'T':
                    // TIA and TIO code X, TCH leaves the T silent so the C codes it, and TH codes
                    // the character '0'.
                    if (!matchesAt(value, currentIndex, "TIA") && !matchesAt(value, currentIndex, "TIO")) {
                        if (!matchesAt(value, currentIndex, "TCH")) {
                            if (matchesAt(value, currentIndex, "TH")) buffer.append('0');
                            else buffer.append('T');
                        }
                    }
                    else buffer.append('X');
                    break;
                case 'V':
                    buffer.append('F');
                    break;
                case 'W':
                case 'Y':
                    // W and Y code only before a vowel.
                    if (!isAtEnd(stringLength, currentIndex) && isVowelAt(value, currentIndex + 1)) buffer.append(c);
                    break;
                case 'X':
                    buffer.append('K');
                    buffer.append('S');
                    break;
                case 'Z':
                    buffer.append('S');
                    break;
            }
            // X adds two letters, so the key may overshoot by one and is cut back here.
            if (buffer.length() > getMaxLength()) buffer.setLength(getMaxLength());
        }

        String result = buffer.toString();
        cache.put(original, result);

        return result;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

}
