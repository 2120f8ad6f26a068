/*
 * Mutable holder for the two values a problem is built from: the number of terms and the largest
 * number.
 */
package com.dorrelio.solveforx;

public class GameSettings {
    private int terms;
    private int maxNumber;

    public int getTerms(){
        return terms;
    }

    public void setMaxNumber(int number){
        maxNumber = number;
    }

    public int getMaxNumber(){
        return maxNumber;
    }

    public void setTerms(int number){
        terms = number;
    }
}
