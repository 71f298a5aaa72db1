/*
 * Marker subtype of HyCloudFileModel that adds no fields or behaviour of its own.
 */
package com.drametia.hycloud.model;

public class HyCloudFileRootModel extends HyCloudFileModel {

}
