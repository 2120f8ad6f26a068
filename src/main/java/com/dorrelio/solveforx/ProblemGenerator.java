/*
 * Generates a random arithmetic problem with one hidden term and a whole-number result.
 * nextProblem repeatedly calls buildProblem, which first has pickNumbers choose distinct numbers
 * and the hidden value. It then joins those numbers with random operators into two texts:
 * displayText with x, ÷ and superscripts, and plainText with the real numbers and ASCII operators.
 * toPostfix converts plainText and evaluateRpn computes it, and the build is retried until the
 * result is a positive integer below the maximum that differs from the hidden value. getUnknown
 * then gives the value the player must find.
 */
package com.dorrelio.solveforx;

import java.util.LinkedList;
import java.util.Random;
import java.util.Stack;

public class ProblemGenerator {
    /**
     * Text shown to the player: the hidden number appears as x, division as ÷ and powers as
     * superscripts, and nextProblem appends the result.
     */
    private String displayText;
    /**
     * The same expression with the real numbers and ASCII operators, split by spaces into tokens
     * for toPostfix.
     */
    private String plainText = "";
    private double answer = 0;
    /**
     * Distinct values, one per term, refilled by pickNumbers for every build.
     */
    private int[] numbers;
    /**
     * Holds a value, not an index. Because the numbers are distinct and buildProblem uses each
     * index once, it matches exactly one term, which is the one shown as x.
     */
    private int hiddenValue = 0;
    private GameSettings settings = new GameSettings();

    public ProblemGenerator(GameSettings gameSettings) {
        settings = gameSettings;
    }

/**
 * Evaluates space-separated postfix with a stack: numbers are pushed, and each operator pops two
 * values and pushes the result. For -, / and ^ the first pop is the right operand, so "8 2 -"
 * gives 6. Tokens that are neither a number nor a listed operator, such as empty strings, are
 * skipped.
 */
private static double evaluateRpn(String input)
{
    input = sanitize(input);
    LinkedList<Double> numberStack = new LinkedList<Double>();
    System.out.println("Input\tOperation\tStack after");
    for(String token: input.split("\\s"))
    {
        Double number = null;
        try {
            number = Double.parseDouble(token);
        } catch (NumberFormatException e) { } // not a number, handled as an operator below
        if (number != null) {
            numberStack.push(number);
        }

        else if(token.equals("*"))
            numberStack.push(numberStack.pop() * numberStack.pop());
        else if(token.equals("/"))
        {
            double divisor = numberStack.pop();
            numberStack.push(numberStack.pop() / divisor);
        }
        else if(token.equals("-"))
        {
            double subtrahend = numberStack.pop();
            numberStack.push(numberStack.pop() - subtrahend);
        }
        else if(token.equals("+"))
            numberStack.push(numberStack.pop() + numberStack.pop());
        else if(token.equals("^"))
        {
            double exponent = numberStack.pop();
            numberStack.push(Math.pow(numberStack.pop(),exponent));
        }
    }
    // The value left on top of the stack is the result; with nothing pushed, this pop throws.
    return numberStack.pop();
}



    /**
     * Draws a number from 1 to max and maps it to an operator, with 6 meaning a bracketed pair;
     * callers pass 6 to allow everything or 4 for the basic four. When the hidden value is 2,
     * every draw is redrawn from 1 to 4. When it is 3, only a 5 is redrawn, so with max 6 a 6 can
     * still give "(". Example: hidden value 3 and a first draw of 5 lead to a second draw such as
     * 3, which returns "*".
     */
    private String randomOperator(int max){
        Random r = new Random();
        int opNumber = r.nextInt(max) + 1;

        if (hiddenValue == 2){
            //hidden value 2 only gets one of the four basic operators
            opNumber = r.nextInt(4) + 1;
        }
        if (hiddenValue == 3){
            //hidden value 3 gets no exponent
            if (opNumber == 5){
                opNumber = r.nextInt(4) + 1;
            }
        }

        String op = "";

        switch (opNumber){
            case 1: op = "+"; break;
            case 2: op = "-"; break;
            case 3: op = "*"; break;
            case 4: op = "/"; break;
            case 5: op = "^"; break;
            case 6: op = "("; break;
        }
        return op;
    }
    private static String sanitize(String in) {
        // Keep only digits, operators and whitespace
        return in.replaceAll("[^\\^\\*\\+\\-\\d/\\s]", "");
    }

    /**
     * Converts spaced infix to postfix with the shunting-yard method, keeping operators on the
     * stack as indexes into ops. Dividing an index by 2 gives its precedence: - and + are 0, / and
     * * are 1, and ^ is 2. An operator of equal precedence is popped first, which makes - + / *
     * left-associative, while ^ does not pop another ^ and so groups to the right. Example: "3 + 4
     * * 2" gives "3 4 2 * + ".
     */
    private String toPostfix(String infix)
    {
        String ops = "-+/*^";
        StringBuilder sb = new StringBuilder();
        Stack<Integer> s = new Stack<Integer>();

        for (String token : infix.split("\\s")) {
            // Double spaces, such as after " ^ 2 ", leave empty tokens that are skipped here.
            if (token.isEmpty()) continue;
            char c = token.charAt(0);
            int idx = ops.indexOf(c);

            // check for operator
            if (idx != -1) {
                if (s.isEmpty())
                    s.push(idx);

                else {
                    while (!s.isEmpty()) {
                        int prec2 = s.peek() / 2;
                        int prec1 = idx / 2;
                        if (prec2 > prec1 || (prec2 == prec1 && c != '^'))
                            sb.append(ops.charAt(s.pop())).append(' ');
                        else break;
                    }
                    s.push(idx);
                }
            }
            else
            if (c == '(') {
                // -2 cannot clash with an index into ops, which runs from 0 to 4. Its precedence
                // of -1 is below every operator, so the operator loop above never pops it.
                s.push(-2); // -2 stands for '('
            }
            else
            if (c == ')') {
                // until '(' on stack, pop operators.
                while (s.peek() != -2)
                    sb.append(ops.charAt(s.pop())).append(' ');
                // Drops the "(" marker itself without writing anything out.
                s.pop();
            }

            else {
                sb.append(token).append(' ');
            }
        }
        while (!s.isEmpty())
            sb.append(ops.charAt(s.pop())).append(' ');
        return sb.toString();
    }

    /**
     * Fills numbers, then walks the term positions from left to right, writing each piece to both
     * texts. The first term has no operator; later positions draw from randomOperator(6). A basic
     * operator adds one term, "^" adds a basic operator and a term that is then squared or cubed,
     * and "(" adds two terms in brackets. Each index of numbers is used exactly once.
     */
    private void buildProblem(){
        String currentText = "";
        String currentPlainText = "";
        numbers = new int[settings.getTerms()];
        pickNumbers();
        for (int i = 0; i <= settings.getTerms() - 1;i++) {
            //begin term assembly
            if (i == 0) {
                currentPlainText = Integer.toString(numbers[i]);

                //set unknown value
                if (numbers[i] == hiddenValue) {
                    currentText = "x";
                } else {
                    currentText = currentPlainText;
                }
            } else {
                String op = randomOperator(6);
                if (op.equals("*") || op.equals("/") || op.equals("-") || op.equals("+")) {
                    // To fix division symbol
                    if (op.equals("/")){
                        currentText += " \u00F7";
                    } else {
                        currentText += " " + op;
                    }

                    currentPlainText += " " + op;
                    String number = Integer.toString(numbers[i]);

                    // the shown text hides the unknown as x, the plain text keeps the number
                    if (numbers[i] == hiddenValue) {
                        currentText += " x";
                    } else {
                        currentText += " " + number;
                    }
                    currentPlainText += " " + number;
                } else if (op.equals("^")) {
                    // The power is applied to the term that follows, so the operator in front of
                    // that term is redrawn from the basic four.
                    op = randomOperator(4);
                    // To fix division symbol
                    if (op.equals("/")){
                        currentText += " \u00F7";
                    } else {
                        currentText += " " + op;
                    }
                    currentPlainText += " " + op;

                    String number = Integer.toString(numbers[i]);
                    if (numbers[i] == hiddenValue) {
                        currentText += " x";
                    } else {
                        currentText += " " + number;
                    }
                    currentPlainText += " " + number;

                    //get exponent
                    Random r = new Random();
                    // An exponent of 1 gives a square and 2 gives a cube. The plain text adds " ^
                    // 2 " or " ^ 3 ", so toPostfix raises only that term: for example, "4 + 3 ^ 2"
                    // gives 13.
                    int exponent = r.nextInt(2) + 1;

                    if (exponent == 1){
                        currentText += "\u00B2";
                        currentPlainText += " ^ 2 ";
                    } else {
                        currentText += "\u00B3";
                        currentPlainText += " ^ 3 ";
                    }
                } else if (op.equals("(")) {
                    // this section adds "( )" sections
                    if ((i + 2) <= settings.getTerms()) {
                        currentText += " (";
                        // The display puts the bracket after the previous term with no sign, while
                        // the plain text inserts "*", so "2 ( 3 + 1 )" is computed as 2 * (3 + 1)
                        // = 8.
                        currentPlainText += " * ( ";
                        String number = Integer.toString(numbers[i]);
                        if (numbers[i] == hiddenValue) {
                            currentText += " x";
                        } else {
                            currentText += " " + number;
                        }
                        currentPlainText += number;

                        op = randomOperator(4);
                        // To fix division display
                        if (op.equals("/")){
                            // \u00F7 as division
                            currentText += " \u00F7";
                        } else {
                            currentText += " " + op;
                        }
                        currentPlainText += " " + op;
                        // Moves to the second term of the pair; the loop's own i++ then steps past
                        // it.
                        i++;//begin looping from correct position
                        number = Integer.toString(numbers[i]);
                        if (numbers[i] == hiddenValue) {
                            currentText += " x )";
                        } else {
                            currentText += " " + number + " )";
                        }
                        currentPlainText += " " + number + " )";
                    } else {
                        // not enough terms left for a pair, retry this position
                        i -= 1;
                    }
                }
            }
        }
        plainText = currentPlainText;
        displayText = currentText;
    }

    /**
     * Draws each number from 1 to maxNumber and redraws until it differs from all earlier ones. It
     * then picks one position at random and keeps that position's value as the hidden value.
     * Distinct values need maxNumber to be at least the term count, otherwise the redraw loop
     * cannot finish. nextInt also needs both settings to be above zero.
     */
    private void pickNumbers(){
        Random r = new Random();

        boolean match;
        for(int i=0; i<= settings.getTerms()-1; i++){
            int randInt = r.nextInt(settings.getMaxNumber()) + 1;

            if (i == 0){
                numbers[i] = randInt;
            } else {
                match = false;
                boolean found = false;

                // draw again until the number differs from all earlier ones
                while (!found){
                    for(int x=0; x < i; x++){
                        if (randInt == numbers[x]){
                            match = true;
                        }
                    }

                    if(!match){
                        found = true;
                        numbers[i] = randInt;
                    } else {
                        // Cleared before the next candidate is checked, so one earlier clash does
                        // not reject every later draw.
                        match = false;
                        randInt = r.nextInt(settings.getMaxNumber()) + 1;
                    }
                }
            }
        }
        // Any position can hold the unknown, including the first.
        int unknownIndex = r.nextInt(settings.getTerms());
        hiddenValue = numbers[unknownIndex];
    }


    /**
     * Keeps building until the result is a whole number greater than 0, below maxNumber and
     * different from the hidden value; results with a fraction fail the answer % 1 == 0 test.
     * Example with a maximum of 10: "9 - 4 / 2" gives 7 and is accepted, while "9 / 4 - 2" gives
     * 0.25 and is rebuilt. The number of attempts has no limit.
     */
    public String nextProblem(){
        boolean findAnswer = false;

        while (!findAnswer) {
            buildProblem();

            answer = evaluateRpn(toPostfix(plainText));
            if (answer > 0 && answer % 1 == 0 && answer < settings.getMaxNumber() && answer != hiddenValue) {
                findAnswer = true;
            }
        }

        // (int) drops the .0 of the whole-number result, so the text ends like "= 7".
        displayText = displayText + " = " + (int)answer;
        return displayText;
    }

    /**
     * Stores the reference; later builds read the terms and maximum from it.
     */
    public void setSettings(GameSettings gameSettings){
        settings = gameSettings;
    }

    /**
     * The hidden number's value, which MainActivity compares with the player's answer.
     */
    public int getUnknown(){
        return hiddenValue;
    }
}
