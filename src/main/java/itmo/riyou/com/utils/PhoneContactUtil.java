package itmo.riyou.com.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import itmo.riyou.com.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactUtil {

	/** Every phone number of the address book with its contact's name; empty when none can be read. */
	public static List<Contact> getPhoneContacts(Context context) {
		List<Contact> list = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
					Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(2);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				Contact contact = new Contact();
				contact.setId(cursor.getString(0));
				contact.setName(cursor.getString(1));
				contact.setPhone(number.replace(" ", "").replace("-", ""));
				list.add(contact);
			}
		} catch (SecurityException e) {
			// No READ_CONTACTS permission: the list stays empty.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
