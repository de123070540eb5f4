package com.norlerel.ucc.data.source.local.provider;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.norlerel.ucc.util.FileLogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    private void alterTableAddColumn(SQLiteDatabase db, String tableName, String columnName, String columnType,
                                     String[] constraintList) {
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    final String nameOfColumn = cursor.getString(cursor.getColumnIndex("name"));

                    if (nameOfColumn.equals(columnName)) {
                        FileLogUtils.d("DatabaseHelper", "alterTableAddColumn(): column exist: " + columnName);
                        // The finally block still closes the cursor on this early return.
                        return;
                    }
                }
            }

            FileLogUtils.d("DatabaseHelper", "alterTableAddColumn(): adding column: " + columnName);
        } catch (Exception e) {
            FileLogUtils.e("DatabaseHelper", "alterTableAddColumn(): " + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs also when the column lookup failed; errors here reach the caller.
        db.execSQL(buildAlterTableAddColumnCommand(tableName, columnName, columnType,
                constraintList));
    }

    String buildAlterTableAddColumnCommand(String tableName, String columnName, String columnType,
                                           String[] constraintList) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE").append(" ");
        sb.append(tableName).append(" ");
        sb.append("ADD COLUMN").append(" ");
        sb.append(columnName).append(" ");
        sb.append(columnType);

        // A null constraint list yields a bare column definition.
        if (constraintList != null) {
            // Constraints are joined with no separator, so each must carry its own leading space,
            // as the build*Constraint helpers do. For example, ("t", "c", "INTEGER", [" NOT NULL",
            // " DEFAULT 0"]) gives "ALTER TABLE t ADD COLUMN c INTEGER NOT NULL DEFAULT 0;".
            for (String s : constraintList) {
                sb.append(s);
            }
        }

        sb.append(";");
        return sb.toString();
    }


    String buildAlterTableModifyColumnCommand(String tableName, String columnName, String columnType,
                                              String[] constraintList) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE").append(" ");
        sb.append(tableName).append(" ");
        sb.append("MODIFY COLUMN").append(" ");
        sb.append(columnName).append(" ");
        sb.append(columnType);

        if (constraintList != null) {
            for (String s : constraintList) {
                sb.append(s);
            }
        }

        sb.append(";");
        return sb.toString();
    }

    /**
     * ("contact", ["id"], "CASCADE", null) gives " REFERENCES contact(id) ON DELETE CASCADE"; the
     * leading space lets it be appended as a constraint.
     */
    String buildForeignKeyConstraint(@NonNull String foreignType, @NonNull String[] foreignColumns,
                                     String onDelete, String onUpdate) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" ").append("REFERENCES").append(" ");
        stringBuilder.append(foreignType).append("(");
        for (int i = 0; i < foreignColumns.length; i++) {
            String foreignColumn = foreignColumns[i];
            stringBuilder.append(foreignColumn);
            if (i < foreignColumns.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        if (onDelete != null) {
            stringBuilder.append(" ").append("ON DELETE").append(" ")
                    .append(onDelete);
        }
        if (onUpdate != null) {
            stringBuilder.append(" ").append("ON UPDATE").append(" ")
                    .append(onUpdate);
        }

        return stringBuilder.toString();
    }

    String buildNotNullConstraint(String conflictClause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("NOT NULL");

        // A null clause leaves out ON CONFLICT entirely.
        if (conflictClause != null) {
            stringBuilder.append(" ").append("ON CONFLICT").append(" ")
                    .append(conflictClause);
        }

        return stringBuilder.toString();
    }

    protected String buildUniqueConstraint(String conflictClause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("UNIQUE");

        if (conflictClause != null) {
            stringBuilder.append(" ").append("ON CONFLICT").append(" ")
                    .append(conflictClause);
        }

        return stringBuilder.toString();
    }

    String buildDefaultConstraint(String defaultValue) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("DEFAULT");

        // The value is appended as it stands, so text defaults must arrive already quoted. A null
        // value gives " DEFAULT NULL".
        if (defaultValue != null) {
            stringBuilder.append(" ").append(defaultValue);
        } else {
            stringBuilder.append(" ").append("NULL");
        }

        return stringBuilder.toString();
    }

    /**
     * Builds bind placeholders for an IN list: 3 gives "?,?,?". Zero or a negative count gives an
     * empty string.
     */
    public static String buildInClauseParams(int paramNumber) {
        StringBuilder sb = new StringBuilder();
        if (paramNumber > 0) {
            for (int i = 0; i < paramNumber; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
        }
        return sb.toString();
    }
}
