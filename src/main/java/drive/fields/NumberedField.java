/*
 * A field built from a key name alone and handed to BasicField.
 */
package drive.fields;

import metadata.BasicField;

public class NumberedField extends BasicField {
	public NumberedField(String key, int importance) {
		super(key);
	}
}
