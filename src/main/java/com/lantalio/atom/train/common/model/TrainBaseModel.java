package com.lantalio.atom.train.common.model;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Base of the train part's data models: each is the data of a server result, and serializable.
 */
public class TrainBaseModel implements BaseResult.BaseData {
    private static final long serialVersionUID = 1L;
}
