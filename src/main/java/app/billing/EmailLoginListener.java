package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.j_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.y_2;

import app.screens.LoginFragment;

import com.zenvavio.yorname.MainActivity;

public final class EmailLoginListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String email;

    public EmailLoginListener(MainActivity mainActivity, String email) {
        this.activity = mainActivity;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultCode = MainActivity.DEFAULT_CODE;
        // -1 is DialogInterface.BUTTON_POSITIVE. Every other button does nothing.
        if (i == -1) {
            m_2 activity = this.activity;
            activity.t().H();
            activity.t().H();
            y_2 manager = activity.t();
            manager.getClass();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
            Bundle bundle = new Bundle();
            // LoginFragment gets Login=false and the email as its arguments. They are set before
            // the transaction adds it.
            bundle.putBoolean("Login", false);
            bundle.putString("email", this.email);
            j_2 loginFragment = new LoginFragment();
            loginFragment.K(bundle);
            // The "Login" tag lets the fragment be looked up again later.
            transaction.f(2131296391, loginFragment, "Login", 1);
            transaction.c();
            transaction.e(false);
        }
    }
}
