package cn.uc.gamesdk;

/** Test side of the UC SDK stand-in: only tests make it answer paid. */
public class UCGameSdkPayments {
    public static void setPaid(boolean paid) {
        UCGameSdk.paid = paid;
    }
}
