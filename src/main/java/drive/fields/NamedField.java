/*
 * The simplest field: a BasicField identified only by the given key name.
 */
package drive.fields;

import metadata.BasicField;

public class NamedField extends BasicField {
	public NamedField(final String key) {
		super(key);
	}
}
