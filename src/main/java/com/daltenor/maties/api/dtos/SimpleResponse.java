/*
 * Response type that adds nothing to BaseResponse; unknown JSON keys are ignored.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleResponse extends BaseResponse {

}
