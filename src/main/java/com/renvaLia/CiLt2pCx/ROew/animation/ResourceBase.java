/*
 * Abstract base that adds nothing to ResourceHolder's Resource link.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

public abstract class ResourceBase
extends ResourceHolder {}
