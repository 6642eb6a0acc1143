/*
 * Attached as the TextWatcher of one EditText, where only afterTextChanged does any work.
 */
package itmo.riyou.com.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a phone number in groups of 3, 4 and 4 digits ("138 1234 5678"); callers strip the spaces.
 */
public class PhoneNumberWatcher implements TextWatcher {
	private final EditText editText;
	private boolean formatting;

	public PhoneNumberWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s.replace below fires afterTextChanged again, and this flag stops that nested call from
		// reformatting.
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Example: "13812345678" becomes "138 1234 5678". Characters after the eleventh get no
			// further space, and non-digits are kept.
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String text = sb.toString();
		if (!text.equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), text);
			// The caret goes to the end, since the inserted spaces would shift it.
			editText.setSelection(s.length());
			formatting = false;
		}
	}
}
