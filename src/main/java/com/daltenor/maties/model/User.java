package com.daltenor.maties.model;

/**
 * Only used as a field type by BaseActivity.
 */
public class User extends BaseModel {
}
