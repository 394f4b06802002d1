/*
 * Glob-style matcher that compares a string with a pattern by recursing over character arrays. *
 * matches any run, ? matches one character, [..] is a set that may contain ranges such as a-z, and
 * \ makes the next pattern character literal. Every other character compares one to one,
 * optionally ignoring case. A match needs both arrays to be used up together.
 */
package VelneDor;

class WildcardMatcher {
    public static boolean matches(String s, String pattern) {
        return matchesFrom(s.toCharArray(), 0, pattern.toCharArray(), 0);
    }

    public static boolean matchesFrom(char[] s, int sIdx, char[] pat, int patIdx) {
        return matchesFromCaseInsensitive(s, sIdx, pat, patIdx, false);
    }

    public static boolean matchesFromCaseInsensitive(char[] s, int sIdx, char[] pat, int patIdx, boolean caseInsensitive) {
        outer:
        while (pat.length != patIdx) {
            // Running out of input fails at once, unless the pattern character is *, which may
            // match nothing.
            if (s.length == sIdx && pat[patIdx] != '*') {
                return false;
            }

            if (pat[patIdx] == '*') {
                // A trailing * matches whatever input remains.
                ++patIdx;
                if (pat.length == patIdx) {
                    return true;
                }

                // Tries the rest of the pattern at each input position in turn, shortest run
                // first; "*c" against "abc" fails at 0 and 1 and succeeds at 2.
                for (; !matchesFromCaseInsensitive(s, sIdx, pat, patIdx, caseInsensitive); ++sIdx) {
                    if (s.length == sIdx) {
                        return false;
                    }
                }

                return true;
            }

            // ? consumes any one character without comparing it.
            if (pat[patIdx] == '?') {
                ++patIdx;
                ++sIdx;
                continue;
            }

            if (pat[patIdx] == '[') {
                ++patIdx;
                while (pat.length != patIdx && pat[patIdx] != ']') {
                    if (pat[patIdx] != s[sIdx]) {
                        // The characters differ and this member is not a range start, so move on
                        // to the next set member.
                        if (pat.length == patIdx + 1 || pat[patIdx + 1] != '-') {
                            ++patIdx;
                            continue;
                        }

                        if (pat.length <= patIdx + 2) {
                            return false;
                        }

                        char rangeEnd = pat[patIdx + 2];
                        // True when the character lies outside the bounds in either order, so
                        // "z-a" behaves like "a-z"; on a miss, all three range characters are
                        // skipped.
                        if ((pat[patIdx] > s[sIdx] || rangeEnd < s[sIdx]) && (pat[patIdx] < s[sIdx] || rangeEnd > s[sIdx])) {
                            patIdx += 2;
                            ++patIdx;
                            continue;
                        }
                    }

                    // the character is in the set: skip to the closing bracket
                    for (; pat.length == patIdx || pat[patIdx] != ']'; ++patIdx) {
                        if (pat.length == patIdx) {
                            --patIdx;
                            break;
                        }
                    }

                    ++patIdx;
                    ++sIdx;
                    continue outer;
                }

                // Reaching ] with no member matched means the character is not in the set.
                return false;
            }

            // Skips the backslash so the following character is compared literally; a backslash at
            // the end of the pattern never matches.
            if (pat[patIdx] == '\\') {
                ++patIdx;
                if (pat.length == patIdx) {
                    return false;
                }
            }

            char patc = pat[patIdx];
            char sc = s[sIdx];
            if (caseInsensitive) {
                // Both sides are upper-cased only when caseInsensitive is set; matches and
                // matchesFrom always pass false.
                patc = Character.toUpperCase(patc);
                sc = Character.toUpperCase(sc);
            }

            if (patc != sc) {
                return false;
            }

            ++patIdx;
            ++sIdx;
        }

        // The whole pattern is used up, so the match succeeds only if the input is used up too.
        return s.length == sIdx;
    }
}
