/*
 * Field for the isExplicitlyTrashed flag: one constructor accepts any key name, and the other
 * fixes the name and passes the required keys and groups.
 */
package drive.fields;

import java.util.Set;

import metadata.BasicField;

public class ExplicitlyTrashedField extends BasicField {
	public ExplicitlyTrashedField(final String key, final int importance) {
		super(key);
	}

	public ExplicitlyTrashedField(final Set<String> requiredKeys,
			final Set<String> groups) {
		super("isExplicitlyTrashed", requiredKeys, groups);
	}
}
