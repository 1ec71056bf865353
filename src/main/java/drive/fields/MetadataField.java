/*
 * A field with a single key name and an importance value, both passed to ImportanceField.
 */
package drive.fields;

import metadata.ImportanceField;

public class MetadataField extends ImportanceField {
	public MetadataField(final String key, final int importance) {
		super(key, importance);
	}
}
