package com.norlerel.ucc.backgroundtasks.parser.model;

/**
 * Declares no fields, so each parsed "gContacts" element yields an empty instance, and equality
 * falls back to object identity.
 */
class ContactGroup {
    /*
    {
        "gContacts": [
                    {
                                                "gid": "9c160334-6c7e-4136-b9d6-6d557f58812b",
                // Global identification for the group.
                "name": "Sample Group",
                 // Group name
                 "cidList": [
                        "6f2f74bf-cea5-457c-aed5-41f6459b2ff2"
                ]
        }
    ]
    }
    */
}
