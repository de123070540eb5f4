/*
 * Supplies shared helpers for local data sources that write through content providers. Insert
 * builders return empty results by default, so a subclass gets real operations only by overriding
 * them. The value helpers skip null values, so a missing model field leaves its column out of the
 * operation or ContentValues rather than writing null.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractLocalDataSource<T extends BaseModel> {

    /**
     * Returns a fresh empty list on each call, so callers may add to it.
     */
    List<ContentProviderOperation> buildInsertOperations(@NonNull T model) {
        return new ArrayList<>();
    }

    List<ContentProviderOperation> buildInsertOperations(@NonNull List<T> models) {
        return new ArrayList<>();
    }

    /**
     * A null value adds nothing, so the column is omitted instead of being set to null.
     */
    void addContentOperationValue(@NonNull ContentProviderOperation.Builder operationBuilder, String key, Integer value) {
        if (value != null) {
            operationBuilder.withValue(key, value);
        }
    }

    void addContentOperationValue(@NonNull ContentProviderOperation.Builder operationBuilder, String key, String value) {
        if (value != null) {
            operationBuilder.withValue(key, value);
        }
    }

    void addContentOperationValue(@NonNull ContentProviderOperation.Builder operationBuilder, String key, Long value) {
        if (value != null) {
            operationBuilder.withValue(key, value);
        }
    }

    /**
     * The value is the index of an earlier operation in the same batch, whose result supplies this
     * column's value; null skips the back-reference.
     */
    void addContentOperationValueBack(@NonNull ContentProviderOperation.Builder operationBuilder, String key, Integer value) {
        if (value != null) {
            operationBuilder.withValueBackReference(key, value);
        }
    }

    /**
     * Same null-skipping rule as the operation helpers, applied to plain ContentValues.
     */
    void addContentValue(@NonNull ContentValues contentValues, String key, Integer value) {
        if (value != null) {
            contentValues.put(key, value);
        }
    }

    void addContentValue(@NonNull ContentValues contentValues, String key, Long value) {
        if (value != null) {
            contentValues.put(key, value);
        }
    }

    void addContentValue(@NonNull ContentValues contentValues, String key, String value) {
        if (value != null) {
            contentValues.put(key, value);
        }
    }

    /**
     * Appends to the caller's list instead of returning one; the default adds nothing.
     */
    void buildInsertOperations(@NonNull List<ContentProviderOperation> operations, @NonNull T model) {

    }

}
