/*
 * Declares a callback type with one method that receives an integer result.
 */
package uc.ucphotoshot.Core;

interface ResultListener {
    public void onResult(int result);
}
