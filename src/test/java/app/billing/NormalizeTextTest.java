/*
 * normalizeText lower-cases its input and removes spaces, tabs and the ASCII punctuation shown,
 * keeping dashes, dots, braces, tildes and accented letters such as é.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NormalizeTextTest {
    @Test
    public void lowerCasesAndStripsSpacesAndPunctuationButDashDotAndBraces() {
        assertEquals("myshop-2.com{x}~café",
                InputUtilsKt.normalizeText(" My Shop!-2.Com {x}~ \"#$%&'()*+,/:;<=>?@[\\]^_`\tCafé "));
    }
}
