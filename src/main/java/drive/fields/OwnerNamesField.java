/*
 * A fixed ownerNames field that requires its own name as its only key, has no groups and has
 * importance 4300000.
 */
package drive.fields;

import java.util.Collections;

import metadata.ImportanceField;

public final class OwnerNamesField extends ImportanceField {

	public OwnerNamesField() {
		super("ownerNames", Collections.singleton("ownerNames"), Collections
				.emptySet(), 4300000);
	}
}
