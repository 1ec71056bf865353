/*
 * Abstract base for fields defined by a name plus required-key and group collections, which are
 * handed to BasicField.
 */
package drive.fields;

import java.util.Collection;

import metadata.BasicField;

public abstract class AbstractCollectionField extends BasicField {

	public AbstractCollectionField(final String name,
			final Collection<String> keys, final Collection<String> groups,
			final int importance) {
		super(name, keys, groups);
	}
}
