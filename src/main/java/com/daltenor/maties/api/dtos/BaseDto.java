/*
 * Serializable base type shared by the API data transfer classes.
 */
package com.daltenor.maties.api.dtos;

import java.io.Serializable;

abstract public class BaseDto implements Serializable
{
}
