/*
 * Checks equations from ProblemGenerator against the settings. check() is shared with AppTest: it
 * counts the terms of the left side and checks their range and distinctness. It then computes the
 * left side with x replaced by the unknown, using Evaluator, a recursive parser in which sum()
 * calls product(), which calls power(), which calls sum() again for a bracket. A separate test
 * reads back the native ad options that builder d.a was given, and the defaults it gives when
 * given nothing.
 */
package com.dorrelio.solveforx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.b.d;
import com.google.android.gms.ads.j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class EquationTest {

    /** Checks one shown equation: its terms, its numbers, its one x and its result. */
    static void check(String problem, int unknown, int terms, int max) {
        // The equation must read "left = result" with spaces around =; only the left side is
        // tokenised.
        String[] sides = problem.split(" = ");
        List<String> values = new ArrayList<>();
        // Each number or x is one term; operators, brackets, ² and ³ are skipped, so "3(x+2)²"
        // gives the terms 3, x and 2.
        Matcher m = Pattern.compile("x|\\d+").matcher(sides[0]);
        while (m.find()) {
            values.add(m.group());
        }
        assertEquals(problem, terms, values.size());
        assertEquals(problem, 1, values.stream().filter("x"::equals).count());
        // All terms, with x counted as the unknown, must lie in 1..max and differ: with 3 terms,
        // "2 + x + 2" fails even when x is 5, as the set holds only 2 and 5.
        Set<Integer> numbers = new HashSet<>();
        for (String value : values) {
            int number = value.equals("x") ? unknown : Integer.parseInt(value);
            assertTrue(problem, number >= 1 && number <= max);
            numbers.add(number);
        }
        assertEquals(problem, terms, numbers.size());
        int result = Integer.parseInt(sides[1]);
        // The result must be positive, strictly below max and unequal to the unknown: with max 10,
        // a result of 10 fails.
        assertTrue(problem, result > 0 && result < max && result != unknown);
        // The 1e-9 tolerance absorbs rounding from division done in doubles.
        assertEquals(problem, result, new Evaluator(sides[0].replace("x", String.valueOf(unknown))).sum(), 1e-9);
    }

    private static GameSettings settings(int terms, int max) {
        GameSettings settings = new GameSettings();
        settings.setTerms(terms);
        settings.setMaxNumber(max);
        return settings;
    }

    @Test
    public void equationsFollowTheSettings() {
        // Pairs of terms and max, covering the smallest and largest values the settings screen
        // accepts (terms 3–6, max 10–50).
        int[][] cases = {{3, 10}, {5, 10}, {6, 50}, {4, 20}};
        for (int[] c : cases) {
            ProblemGenerator generator = new ProblemGenerator(settings(c[0], c[1]));
            for (int i = 0; i < 40; i++) {
                check(generator.nextProblem(), generator.getUnknown(), c[0], c[1]);
            }
        }
    }

    @Test
    public void setSettingsTakesEffectAtTheNextEquation() {
        ProblemGenerator generator = new ProblemGenerator(settings(3, 10));
        String problem = generator.nextProblem();
        int unknown = generator.getUnknown();
        // New settings leave the current unknown, and the equation already made, as they were;
        // they take effect at the next nextProblem().
        generator.setSettings(settings(6, 50));
        assertEquals(unknown, generator.getUnknown());
        check(problem, unknown, 3, 10);
        check(generator.nextProblem(), generator.getUnknown(), 6, 50);
    }

    @Test
    public void nativeAdOptionsGiveBackWhatTheBuilderWasGiven() {
        j video = new j();
        // Each builder value comes back from one getter: a(true) from a(), a(3) from b(), b(true)
        // from c(), b(2) from d(), and the video options from e().
        d options = new d.a().a(true).a(3).b(true).b(2).a(video).a();
        assertTrue(options.a());
        assertEquals(3, options.b());
        assertTrue(options.c());
        assertEquals(2, options.d());
        assertSame(video, options.e());

        d unset = new d.a().a();
        assertEquals(false, unset.a());
        assertEquals(-1, unset.b());
        assertEquals(false, unset.c());
        assertEquals(1, unset.d());
        assertNull(unset.e());
    }

    /**
     * Evaluates the left side of a shown equation: + - * ÷ by precedence, ² and ³ on one number,
     * and a "( )" that multiplies what stands before it.
     */
    private static final class Evaluator {
        private final Matcher tokens;
        private String token;

        Evaluator(String text) {
            // Digits form one number; any character outside the class, such as a space, is skipped
            // by find(). token becomes "" once the text is used up.
            tokens = Pattern.compile("\\d+|[-+*÷()²³]").matcher(text);
            next();
        }

        private void next() {
            token = tokens.find() ? tokens.group() : "";
        }

        /**
         * Works left to right over + and −, so "8 - 3 - 2" gives (8 − 3) − 2 = 3.
         */
        double sum() {
            double value = product();
            while (token.equals("+") || token.equals("-")) {
                boolean plus = token.equals("+");
                next();
                double right = product();
                value = plus ? value + right : value - right;
            }
            return value;
        }

        /**
         * An "(" right after a value is left unconsumed for power(), which reads it as a bracket,
         * so "3(2+1)" gives 3 × 3 = 9; ÷ divides in doubles, so "7÷2" gives 3.5.
         */
        private double product() {
            double value = power();
            while (token.matches("[*÷(]")) {
                boolean divide = token.equals("÷");
                if (!token.equals("(")) {
                    next();
                }
                double right = power();
                value = divide ? value / right : value * right;
            }
            return value;
        }

        /**
         * A bracket is read by sum(); any other token must parse as a number, so a leading minus
         * or an empty token makes parseDouble throw.
         */
        private double power() {
            double value;
            if (token.equals("(")) {
                next();
                value = sum();
            } else {
                value = Double.parseDouble(token);
            }
            // Steps past the number, or past the ")" of a bracket, so ² and ³ apply to either:
            // "(1+2)²" gives 9 and "2³" gives 8.
            next();
            if (token.equals("²") || token.equals("³")) {
                value = Math.pow(value, token.equals("²") ? 2 : 3);
                next();
            }
            return value;
        }
    }
}
