/*
 * A field that forwards its name, its key and group collections, and its importance value
 * unchanged to ImportanceField.
 */
package drive.fields;

import java.util.Collection;

import metadata.ImportanceField;

public class CollectionField extends ImportanceField {

	public CollectionField(final String name, final Collection<String> keys,
			final Collection<String> groups, final int importance) {
		super(name, keys, groups, importance);
	}
}
