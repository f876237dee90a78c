package com.bradaza.gcframework.controller;

/**
 * Base of the framework's controllers.
 */
public class GCBaseController {
}
